/*
 * Converts site and app records into rows of t_site_info and t_app_info, and reads those rows back
 * as display objects. saveSites and saveApps map each input item to a SiteBean or AppBean and
 * insert it through BaseDao, so nothing is replaced or deduplicated. The lookups by url or app_id
 * take the table name as an argument and return only the first match, or null, while getSites and
 * getApps read whole tables. The cursorTo methods do the row-to-object mapping by column name.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ResultAppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.SiteInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.AppBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.SiteBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息、站点信息管理的DAO类
 *
 */
public class SiteAppDao extends BaseDao {

	private static final String TAG = SiteAppDao.class.getSimpleName();

	public SiteAppDao(Context contextIn) {
		super(contextIn);
	}

	private static SiteAppDao instance;

	/**
	 * A lazily created singleton that keeps the context from its first call.
	 */
	public static SiteAppDao getInstance(Context contextIn) {
		if (instance == null) {
			instance = new SiteAppDao(contextIn);
		}
		return instance;
	}

	/**
	 * 将SiteInfo的表信息导入到表t_site_info的方法
	 * 
	 * @param siteInfoList
	 *            SiteInfo的表信息
	 */
	public void saveSites(List<SiteInfo> siteInfoList) {
		if (null != siteInfoList) {
			SiteBean bean= null;
			for (SiteInfo siteInfo : siteInfoList) {
				bean = new SiteBean();
				// Sites saved this way always get an empty string as their area_code.
				bean.setArea_code("");
				bean.setLogo_url(siteInfo.getLogoUrl());
				// siteType is stored as its decimal string, so 1 becomes "1", and cursorToSiteInfo
				// parses it back to 1.
				bean.setSite_collect_flag(String.valueOf(siteInfo.getSiteType()));
				bean.setSite_id(String.valueOf(siteInfo.getId()));
				bean.setSite_name(siteInfo.getSiteName());
				bean.setUrl(siteInfo.getUrl());
				insertSite(bean);
			}
		}
	}

	/**
	 * 将ResultAppInfo的表信息导入到表t_app_info的方法
	 * 
	 * @param resultAppInfoList
	 *            ResultAppInfo的表信息
	 */
	public void saveApps(List<ResultAppInfo> resultAppInfoList) {
		if (null != resultAppInfoList) {
			AppBean bean = null;
			for (ResultAppInfo appInfo : resultAppInfoList) {
				bean = new AppBean();
				// Every app saved here starts with the collect flag "0", whatever the input holds.
				bean.setApp_collect_flag("0");
				bean.setApp_id(appInfo.getAppId());
				bean.setApp_name(appInfo.getAppName());
				bean.setServer_area_code(appInfo.getServerAreaCode());
				insertApp(bean);
			}
		}
	}

	/**
	 * 通过url，从表列表中查询出相应的对象
	 * 
	 * @param table
	 *            表名
	 * @param url
	 *            Url
	 * @return SiteInfo
	 */
	public SiteInfo findSiteByUrl(String table, String url) {
		// Stays null when no row has this url; when several rows match, only the first is
		// returned.
		SiteInfo siteInfo = null;
		if(!db.isOpen()){
			db = openDatabase();
		}
		// The url is bound as a parameter, so it needs no escaping. The table can be any table
		// with the site columns, such as t_site_info or t_site_delete_log_info.
		String selection = "url = ?";
		String[] selectionArgs = new String[] { url };
		Cursor cursor = db.query(table, null, selection, selectionArgs, null,
				null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			siteInfo = cursorToSiteInfo(cursor);
			Logger.logDebug(
					TAG,
					String.format("%s--%s--%s--%s--%s--", siteInfo.getId(),
							siteInfo.getLogoUrl(), siteInfo.getSiteName(),
							siteInfo.getSiteType(), siteInfo.getUrl()));
		}
		if (cursor != null) {
			cursor.close();
		}
		return siteInfo;
	}

	/**
	 * 取得站点信息，按收藏标志降序排列
	 * 
	 * @return siteInfoList 站点信息的表
	 */
	public List<SiteInfo> getSites() {
		List<SiteInfo> siteInfoList = new ArrayList<SiteInfo>();
		if(!db.isOpen()){
			db = openDatabase();
		}
		// site_collect_flag is a text column, so the descending order compares the stored strings.
		Cursor cursor = db.query("t_site_info", null, null, null, null, null,
				"site_collect_flag desc");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				SiteInfo siteInfo = cursorToSiteInfo(cursor);
				Logger.logDebug(
						TAG,
						String.format("%s--%s--%s--%s--%s--", siteInfo.getId(),
								siteInfo.getLogoUrl(), siteInfo.getSiteName(),
								siteInfo.getSiteType(), siteInfo.getUrl()));
				siteInfoList.add(siteInfo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return siteInfoList;
	}

	/**
	 * 取得应用信息
	 * 
	 * @return appInfoList 应用信息的表
	 */
	public List<AppInfo> getApps() {
		List<AppInfo> appInfoList = new ArrayList<AppInfo>();
		if(!db.isOpen()){
			db = openDatabase();
		}
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.query("t_app_info", null, null, null, null, null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				AppInfo appInfo = cursorToAppInfo(cursor);
				Logger.logDebug(
						TAG,
						String.format("%s--%s--%s--", appInfo.getApp_name(),
								appInfo.getPackagename(),
								appInfo.getServerAreaCode()));
				appInfoList.add(appInfo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return appInfoList;
	}

	/**
	 * 通过packageName从表列表中查询出相应的对象
	 * 
	 * @param table
	 *            表名
	 * @param appId
	 *            packageName
	 * @return AppBean
	 */
	public AppBean findAppById(String table, String appId) {
		// Null when no row has this app_id. Only the first match is mapped, and
		// t_app_delete_log_info can be queried the same way.
		AppBean appInfo = null;
		if(!db.isOpen()){
			db = openDatabase();
		}
		String selection = "app_id = ?";
		String[] selectionArgs = new String[] { appId };
		Cursor cursor = db.query(table, null, selection, selectionArgs, null,
				null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			appInfo = cursorToAppBean(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return appInfo;
	}

	/**
	 * 取得应用信息，分别创建每个表项的对象，赋值后返回到调用的地方
	 * 
	 * @param cursor
	 *            游标
	 * @return AppBean
	 */
	private AppBean cursorToAppBean(Cursor cursor) {
		// Copies all four columns unchanged, so callers of findAppById also get the collect flag.
		String server_area_code = cursor.getString(cursor
				.getColumnIndex("server_area_code"));
		String app_name = cursor.getString(cursor
				.getColumnIndex("app_name"));
		String app_id = cursor
				.getString(cursor.getColumnIndex("app_id"));
		String app_collect_flag = cursor.getString(cursor
				.getColumnIndex("app_collect_flag"));

		AppBean app = new AppBean();
		app.setApp_id(app_id);
		app.setApp_name(app_name);
		app.setServer_area_code(server_area_code);
		app.setApp_collect_flag(app_collect_flag);

		return app;
	}

	/**
	 * 取得应用信息，分别创建每个表项的对象，赋值后返回到调用的地方
	 * 
	 * @param cursor
	 *            游标
	 * @return AppInfo
	 */
	private AppInfo cursorToAppInfo(Cursor cursor) {
		String server_area_code = cursor.getString(cursor
				.getColumnIndex("server_area_code"));
		String app_name = cursor.getString(cursor
				.getColumnIndex("app_name"));
		String app_id = cursor
				.getString(cursor.getColumnIndex("app_id"));
		String app_collect_flag = cursor.getString(cursor
				.getColumnIndex("app_collect_flag"));
		AppInfo app = new AppInfo();
		app.setApp_name(app_name);
		// app_id is stored as the package name and is also the key for the icon lookup.
		app.setPackagename(app_id);
		app.setServerAreaCode(server_area_code);
		// The icon is fetched from ApplicationEx each time a row is mapped, so getApps does one
		// lookup per app row.
		app.setApp_icon(ApplicationEx.getInstance().getDrawable(app_id));
		return app;
	}

	/**
	 * 取得站点信息，分别创建每个表项的对象，赋值后返回到调用的地方
	 * 
	 * @param cursor
	 *            游标
	 * @return SiteInfo
	 */
	private SiteInfo cursorToSiteInfo(Cursor cursor) {
		String site_id = cursor.getString(cursor
				.getColumnIndex("site_id"));
		String url = cursor.getString(cursor.getColumnIndex("url"));
		String logo_url = cursor
				.getString(cursor.getColumnIndex("logo_url"));
		String site_name = cursor.getString(cursor
				.getColumnIndex("site_name"));
		String area_code = cursor.getString(cursor
				.getColumnIndex("area_code"));
		String site_collect_flag = cursor.getString(cursor
				.getColumnIndex("site_collect_flag"));

		SiteInfo site = new SiteInfo();

		// A null or empty site_id maps to -1. Otherwise it must be a decimal number, so "42"
		// becomes 42, or Long.valueOf throws NumberFormatException.
		if (TextUtils.isEmpty(site_id)) {
			site.setId(-1L);
		} else {
			site.setId(Long.valueOf(site_id));
		}
		site.setLogoUrl(logo_url);
		site.setSiteName(site_name);
		// Unlike site_id, site_collect_flag must hold a decimal number. Null or non-numeric text
		// makes Long.valueOf throw NumberFormatException, which ends the calling getSites or
		// findSiteByUrl.
		site.setSiteType(Long.valueOf(site_collect_flag));
		site.setUrl(url);

		return site;
	}
}

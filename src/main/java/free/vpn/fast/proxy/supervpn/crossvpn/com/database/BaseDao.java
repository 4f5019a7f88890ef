/*
 * Gives each DAO one SQLite handle, fetched from DatabaseHelper when the DAO is built, plus
 * generic insert, count, delete and clear helpers over it. Every public method first reopens the
 * handle if it has been closed and then runs its statement, so callers need no separate open step.
 * Subclasses build their table-specific queries on the protected db field and openDatabase.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.AppBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.SiteBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;

public abstract class BaseDao {
	private static final String TAG = BaseDao.class.getSimpleName();
	protected Context context;
	/**
	 * Used by every method here and in subclasses, and reassigned whenever a method finds it
	 * closed.
	 */
	protected SQLiteDatabase db;

	/**
	 * 构造用于被继承的DAO类<br>
	 * <br>
	 * 调用DatabaseHelper.getDatabase()，并保存结果到db
	 * 
	 * @param contextIn
	 *            应用程序的上下文
	 */
	protected BaseDao(Context contextIn) {
		context = contextIn;
		// Opening here means that building the first DAO can trigger creation of the tables when
		// the database file is first opened.
		db = openDatabase();
	}

	/**
	 * 打开数据库
	 */
	protected SQLiteDatabase openDatabase() {
		return DatabaseHelper.getDatabase(context);
	}

	public void insertApp(AppBean appBean) {
		if(appBean==null){
			Logger.logDebug(TAG, "---插入失败--AppBean is null");
			return;
		}
		if(!db.isOpen()){
			db = openDatabase();
		}
		// Values are bound as parameters in the column order of the VALUES list, so the bean
		// getters must stay in that same order.
		db.execSQL(
				"INSERT INTO t_app_info"
						+ " (server_area_code,app_name,app_id,app_collect_flag) VALUES (?,?,?,?)",
				new String[] {appBean.getServer_area_code(), appBean.getApp_name(),appBean.getApp_id(),appBean.getApp_collect_flag()});
		Logger.logDebug(TAG, "---插入成功--"+"bean.getApp_id()="
				+ appBean.getApp_id());
	}

	public void insertSite(SiteBean siteBean) {
		if(siteBean==null){
			Logger.logDebug(TAG, "---插入失败--AppBean is null");
			return;
		}
		if(!db.isOpen()){
			db = openDatabase();
		}
		db.execSQL(
				"INSERT INTO t_site_info"
						+ " (site_id,url,logo_url,site_name,area_code,site_collect_flag) VALUES (?,?,?,?,?,?)",
				new String[] { siteBean.getSite_id(),siteBean.getUrl(), siteBean.getLogo_url(),
						siteBean.getSite_name() ,siteBean.getArea_code(),siteBean.getSite_collect_flag()});
		Logger.logDebug(TAG, "---插入成功--"+"bean.getUrl()="
				+ siteBean.getUrl());

	}

	public void insertValues(String table, String nullColumnHack,
			ContentValues values) {
		if(!db.isOpen()){
			db = openDatabase();
		}
		Logger.logDebug(TAG,
				String.format("向表%s,插入一条数据%s", table, values.toString()));
		// insert returns the new row id, or -1 on failure, and that result is dropped here.
		// nullColumnHack only matters when values is empty: it names the column set to NULL so
		// that a row can still be added.
		db.insert(table, nullColumnHack, values);

	}

	/**
	 * 数据表的数据是否有数据
	 * 
	 * @param table
	 *            数据表表名
	 * @param columns
	 *            数据表的列名
	 * @param selection
	 *            数据表的条件设定
	 * @param selectionArgs
	 *            数据表的查询条件
	 * @return 行数
	 */
	public int countRows(String table, String[] columns, String selection,
			String[] selectionArgs) {
		if(!db.isOpen()){
			db = openDatabase();
		}
		Logger.logDebug(TAG, "--查询的表名-tableName=" + table);
		Logger.logDebug(TAG, "--查询的表的列名-columns=" + columns);
		Logger.logDebug(TAG, "--查询的表的条件设定-selection=" + selection);
		Logger.logDebug(TAG, "--查询的表的查询条件-selectionArgs=" + selectionArgs);
		// Only the row count of the result is used. For example, a selection matching 3 rows
		// returns 3, and a selection matching none returns 0. The cursor is closed on both paths.
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// 获取行数
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		if (cursor != null) {
			cursor.close();
		}
		return 0;
	}

	/**
	 * 删除表的数据操作<br>
	 * <br>
	 * 调用db.delete方法
	 * 
	 * @param table
	 *            表名
	 * @param whereClause
	 *            删除条件设置
	 * @param whereArgs
	 *            删除条件
	 * @return 删除的行数
	 */
	public int deleteRows(String table, String whereClause, String[] whereArgs) {
		if(!db.isOpen()){
			db = openDatabase();
		}
		Logger.logDebug(
				TAG,
				String.format("--deleteBean---删除表%s,删除条件设置%s,删除条件%s", table,
						whereClause, whereArgs));
		// Returns the number of rows removed, and a null whereClause removes every row.
		return db.delete(table, whereClause, whereArgs);
	}

	public void clearTable(String table) {
		String sql = "DELETE FROM " + table;
		if(!db.isOpen()){
			db = openDatabase();
		}
		db.execSQL(sql);
		Logger.logDebug(TAG, String.format("--删除成功，删除语句%s", sql));
	}

}

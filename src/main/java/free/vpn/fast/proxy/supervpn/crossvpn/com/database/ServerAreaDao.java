/*
 * Stores server region records in t_server_list and reads them back as ServerAreaData objects,
 * using the database handle held by BaseDao. Saving inserts one row per list item through
 * insertValues and never removes rows already there. Reading maps every row by column name.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaData;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器区域的Dao
 *
 */
public class ServerAreaDao extends BaseDao {

	private static final String TAG = ServerAreaDao.class.getSimpleName();

	private static ServerAreaDao instance;

	/**
	 * Created lazily on the first call and reused after that; the context from that first call is
	 * the one kept.
	 */
	public static ServerAreaDao getInstance(Context contextIn) {
		if (instance == null) {
			instance = new ServerAreaDao(contextIn);
		}
		return instance;
	}

	public ServerAreaDao(Context contextIn) {
		super(contextIn);
	}

	/**
	 * 保存服务器区域的信息到服务器区域表（t_server_list）
	 * 
	 * @param serverAreaList
	 *            服务器区域的信息列表
	 */
	public void saveServerAreas(List<ServerAreaData> serverAreaList) {
		// A null list is ignored and an empty one inserts nothing. Each item is inserted
		// separately, outside any transaction.
		if (null != serverAreaList) {
			ContentValues values = null;
			for (ServerAreaData area : serverAreaList) {
				values = new ContentValues();
				values.put("area_code", area.getServerAreaCode());
				values.put("area_name", area.getServerAreaName());
				values.put("logo_url", area.getLogoUrl());
				values.put("network_speed", area.getNetworkSpeed());
				values.put("type", area.getType());
				insertValues("t_server_list", null, values);
			}
		}
	}

	/**
	 * 取得服务器区域的信息
	 * 
	 * @return serverAreaList 服务器区域的信息表
	 */
	public List<ServerAreaData> getServerAreas() {
		// Always returns a list, which is empty when the table has no rows, with rows in the order
		// the query returns them.
		List<ServerAreaData> serverAreaList = new ArrayList<ServerAreaData>();
		if(!db.isOpen()){
			db = openDatabase();
		}
		Cursor cursor = db.query("t_server_list", null, null, null, null, null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			// moveToFirst is needed because a new cursor sits before the first row; the do-while
			// loop then visits each row once.
			cursor.moveToFirst();
			do {
				ServerAreaData area = cursorToServerArea(cursor);
				Logger.logDebug(TAG,
						String.format("%s--%s--%s", area.getServerAreaCode(),
								area.getServerAreaName(), area.getNetworkSpeed()));
				serverAreaList.add(area);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return serverAreaList;
	}
	
	/**
	 * Reads columns by name, so the mapping does not depend on the column order in the schema. The
	 * nid column is not read.
	 */
	private ServerAreaData cursorToServerArea(Cursor cursor) {
		String area_code = cursor.getString(cursor
				.getColumnIndex("area_code"));
		String area_name = cursor.getString(cursor
				.getColumnIndex("area_name"));
		String logo_url = cursor.getString(cursor
				.getColumnIndex("logo_url"));
		String network_speed = cursor.getString(cursor
				.getColumnIndex("network_speed"));
		String type = cursor
				.getString(cursor.getColumnIndex("type"));

		ServerAreaData data = new ServerAreaData();
		data.setServerAreaCode(area_code);
		data.setServerAreaName(area_name);
		data.setNetworkSpeed(network_speed);
		data.setLogoUrl(logo_url);
		data.setType(type);
		return data;
	}
}

/*
 * Defines the app's SQLite schema of five tables and hands out the database through one lazily
 * created helper. getDatabase creates the helper on its first call. The framework then runs
 * onCreate when the file is first opened, or onUpgrade when VERSION is higher than the version
 * stored in the file.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	// 数据库名称
	private static final String NAME = "vpn_date.db";

	// 现版本号
	private static final int VERSION = 1;

	// 单体实例
	private static DatabaseHelper instance;

	/**
	 * 构造一个DatabaseHelper对象。
	 * 
	 */
	public DatabaseHelper(Context contextIn) {
		super(contextIn, NAME, null, VERSION);
	}

	/**
	 * 生成数据表等相关操作。<br>
	 * <br>
	 * 增加了<br>
	 * （t_server_list）服务器地区表（t_app_info）应用信息表，（t_site_info）站点信息表，
	 * （t_site_delete_log_info）和（t_app_delete_log_info）删除记录表
	 * 
	 * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only t_server_list has a key. The other tables have no key or unique constraint, so the
		// same values inserted twice are stored as two rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_server_list (nid INTEGER PRIMARY KEY AUTOINCREMENT, area_code VARCHAR(32), area_name VARCHAR(128), logo_url VARCHAR(128),network_speed VARCHAR(10),type VARCHAR(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_app_info (server_area_code VARCHAR(32), app_name VARCHAR(64), app_id VARCHAR(64), app_collect_flag VARCHAR(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_site_info (site_id VARCHAR(32), url VARCHAR(255), logo_url VARCHAR(255), site_name VARCHAR(255), area_code VARCHAR(32), site_collect_flag VARCHAR(1))");
		// The delete log tables repeat the columns of t_site_info and t_app_info, so the same
		// lookups by url or by app_id work on either table of each pair.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_site_delete_log_info (site_id VARCHAR(32), url VARCHAR(255), logo_url VARCHAR(255), site_name VARCHAR(255), area_code VARCHAR(32), site_collect_flag VARCHAR(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_app_delete_log_info (server_area_code VARCHAR(32), app_name VARCHAR(64), app_id VARCHAR(64), app_collect_flag VARCHAR(1))");
	}

	/**
	 * 数据库升级时操作。<br>
	 * <br>
	 * 删除已有的数据表（表名是t_server_list,t_app_info,t_site_info,t_site_delete_log_info,t_app_delete_log_info），并重建
	 * 
	 * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every table along with its data and rebuilds an empty schema.
		db.execSQL("DROP TABLE IF EXISTS t_server_list");
		db.execSQL("DROP TABLE IF EXISTS t_app_info");
		db.execSQL("DROP TABLE IF EXISTS t_site_info");
		db.execSQL("DROP TABLE IF EXISTS t_site_delete_log_info");
		db.execSQL("DROP TABLE IF EXISTS t_app_delete_log_info");
		onCreate(db);
	}

	/**
	 * 获取服务器区域、应用信息、站点信息的信息的数据库实例
	 * 
	 * @param contextIn
	 *            应用程序的上下文
	 * @return instance的实例
	 */
	public static SQLiteDatabase getDatabase(Context contextIn) {
		if (instance == null) {
			instance = new DatabaseHelper(contextIn);
		}
		return instance.getReadableDatabase();
	}
}

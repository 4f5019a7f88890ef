/*
 * Keeps the local site, app and server-area tables in step with the backend and offers read,
 * delete, restore and count operations over them. Fetches are queued on HttpTaskQueue.INSTANCE
 * with an AdBaseResultHandler, and a non-null result list is handed to TaskExecutor.INSTANCE so
 * database writes happen off the callback. The sync...IfEmpty methods request only when a table
 * has no rows, while the refresh methods always request and replace data. Deletions copy a row
 * into a delete-log table first, and the restore methods read that log back to recover the old id
 * or collect flag before inserting again.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.SiteInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.AppBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.SiteBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultCollectApp;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultSite;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaData;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdBaseResultHandler;
import free.vpn.fast.proxy.supervpn.crossvpn.com.database.ServerAreaDao;
import free.vpn.fast.proxy.supervpn.crossvpn.com.database.SiteAppDao;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataSyncManager {

    private static final String TAG = DataSyncManager.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call; the class holds no per-instance state, so all
     * callers share this one object.
     */
    private static DataSyncManager instance;

    public static DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /*********************************** 直接从网络请求获取本地数据库为空时的数据 ***************************************/


    /**
     * 首页加载网站数据如果本地数据库为空，则去后台请求
     */
    public void syncSitesIfEmpty(Context context) {
        // Counts site_id over the whole table with no selection, so any row at all skips the
        // request and a partly filled table is never topped up here.
        int count = SiteAppDao.getInstance(context).countRows("t_site_info", new String[]{"site_id"}, null, null);
        if (count > 0) {
            Logger.logDebug(TAG, String.format("--数据库表%s,已经有数据，无需跟新---", "t_site_info"));
        } else {
            Logger.logDebug(TAG, String.format("--数据库表%s,没有有数据，需要跟新---", "t_site_info"));
            JSONObject jsonParams = RequestParams.buildUserAreaParams();

            Logger.logDebug(TAG, String.format("接口%s-上传参数%s", "/siteCollection/searchList", jsonParams.toString()));

            // The request is queued and answered later; context is captured by the callback and
            // used again inside the TaskExecutor runnable, after this method has returned.
            HttpTaskQueue.INSTANCE.addTask("/siteCollection/searchList", jsonParams, new AdBaseResultHandler<ResultSite>() {

                @Override
                public void onStart() {
                    Logger.logDebug(TAG, String.format("接口%s开始请求数据", "/siteCollection/searchList"));
                }

                @Override
                public void onFailure(String resultCode, String resultMessage) {
                    Logger.logDebug(TAG, String.format("接口%s请求数据失败%s--%s", "/siteCollection/searchList", resultCode, resultMessage));
                }

                @Override
                public void onBusinessResult(final ResultSite site) {
                    // A null response or null result is only logged. Saving runs through
                    // TaskExecutor.INSTANCE.execute, so the table can still be empty right after
                    // this callback returns.
                    if (site != null && site.getResult() != null) {
                        //异步插入网站数据到数据库
                        TaskExecutor.INSTANCE.execute(new Runnable() {
                            @Override
                            public void run() {
                                SiteAppDao.getInstance(context).saveSites(site.getResult());
                            }
                        });
                    } else {
                        Logger.logDebug(TAG, String.format("接口%s请求数据为空", "/siteCollection/searchList"));
                    }

                }
            });

        }
    }


    /**
     * 首页加载应用数据如果本地数据库为空，则去后台请求
     */
    public void syncAppsIfEmpty(Context context) {
        // Follows the same pattern as syncSitesIfEmpty for t_app_info, but the request body comes
        // from buildSessionParams.
        int count = SiteAppDao.getInstance(context).countRows("t_app_info", new String[]{"app_id"}, null, null);
        if (count > 0) {
            Logger.logDebug(TAG, String.format("--数据库表%s,已经有数据，无需跟新---", "t_app_info"));
        } else {
            JSONObject jsonParams = RequestParams.buildSessionParams();
            Logger.logDebug(TAG, String.format("--数据库表%s,没有数据，需要跟新---", "t_app_info"));
            HttpTaskQueue.INSTANCE.addTask("/appCollection/searchAppCollection", jsonParams, new AdBaseResultHandler<ResultCollectApp>() {

                @Override
                public void onStart() {
                    Logger.logDebug(TAG, String.format("接口%s开始请求数据", "/appCollection/searchAppCollection"));
                }

                @Override
                public void onFailure(String resultCode, String resultMessage) {
                    Logger.logDebug(TAG, String.format("接口%s请求数据失败%s--%s", "/appCollection/searchAppCollection", resultCode, resultMessage));
                }

                @Override
                public void onBusinessResult(final ResultCollectApp app) {
                    // A null response is dropped without a log line, and a response with a null
                    // result list is dropped too; only a present list is saved, asynchronously.
                    if (app != null) {
                        Logger.logDebug(TAG, "--收藏app应用列表接口返回结果--");

                        if (app != null && app.getResult() != null) {
                            //异步插入数据到数据库
                            TaskExecutor.INSTANCE.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SiteAppDao.getInstance(context).saveApps(app.getResult());
                                }
                            });
                        }
                    }
                }
            });

        }
    }

    /**
     * 服务器地区列表,本地数据库为空时查询并保存到本地数据库
     */
    public void syncServerAreasIfEmpty(Context context) {
        // Checks t_server_list by area_code. Unlike refreshServerAreas, a failure here is only
        // logged and not uploaded, and rows are saved without clearing the table first.
        int count = ServerAreaDao.getInstance(context).countRows("t_server_list", new String[]{"area_code"}, null, null);
        if (count > 0) {
            Logger.logDebug(TAG, String.format("--数据库表%s,已经有数据，无需跟新---", "t_server_list"));
        } else {
            Logger.logDebug(TAG, String.format("--数据库表%s,没有数据，需要跟新---", "t_server_list"));
            JSONObject jsonParams = RequestParams.buildUserIdParams();
            Logger.logDebug(TAG, "---服务器地区列表接口参数-" + jsonParams.toString());
            HttpTaskQueue.INSTANCE.addTask("/serverArea/queryServerArea", jsonParams, new AdBaseResultHandler<ServerAreaResult>() {

                @Override
                public void onStart() {
                    Logger.logDebug(TAG, String.format("接口%s开始请求数据", "/serverArea/queryServerArea"));
                }

                @Override
                public void onFailure(String resultCode, String resultMessage) {
                    Logger.logDebug(TAG, String.format("接口%s请求数据失败%s--%s", "/serverArea/queryServerArea", resultCode, resultMessage));
                }

                @Override
                public void onBusinessResult(final ServerAreaResult result) {
                    if (result != null && result.getResult() != null) {
                        TaskExecutor.INSTANCE.execute(new Runnable() {
                            @Override
                            public void run() {
                                ServerAreaDao.getInstance(context).saveServerAreas(result.getResult());
                            }
                        });
                    }
                }
            });
        }
    }

    /*********************************** 服务器地区 ***************************************/

    /**
     * 刷新服务器地区数据
     */
    public void refreshServerAreas(Context context) {
        // Always requests, whatever the table holds, and on success replaces the whole server-area
        // table.
        JSONObject jsonParams = RequestParams.buildUserIdParams();
        Logger.logDebug(TAG, "---服务器地区列表接口参数-" + jsonParams.toString());
        HttpTaskQueue.INSTANCE.addTask("/serverArea/queryServerArea", jsonParams, new AdBaseResultHandler<ServerAreaResult>() {

            @Override
            public void onStart() {
                Logger.logDebug(TAG, String.format("接口%s开始请求数据", "/serverArea/queryServerArea"));
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                Logger.logDebug(TAG, String.format("接口%s请求数据失败%s--%s", "/serverArea/queryServerArea", resultCode, resultMessage));
                // Unlike the fill-if-empty path, a failed refresh is also uploaded with its
                // result code.
                LogUploader.uploadLog("3",resultCode);
            }

            @Override
            public void onBusinessResult(final ServerAreaResult result) {
                // A failed call or a null result clears nothing, so the old rows stay until a new
                // list is in hand.
                if (result != null && result.getResult() != null) {
                    TaskExecutor.INSTANCE.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and saving share one runnable so they run in this order;
                            // readers may briefly see an empty table between the two calls.
                            ServerAreaDao.getInstance(context).clearTable("t_server_list");
                            ServerAreaDao.getInstance(context).saveServerAreas(result.getResult());
                            Logger.logDebug(TAG, "服务器地区本地数据库数据跟新成功");
                        }
                    });

                }
            }
        });
    }

    /**
     * 刷新网站列表
     */
    public void refreshSites(final Context context) {
        // Always requests, with no row count check. On success only rows whose site_collect_flag
        // is "1" are replaced, and the other site rows are kept.
        Logger.logDebug(TAG, String.format("--数据库表%s,没有有数据，需要跟新---", "t_site_info"));
        JSONObject jsonParams = RequestParams.buildUserAreaParams();

        Logger.logDebug(TAG, String.format("接口%s-上传参数%s", "/siteCollection/searchList", jsonParams.toString()));

        HttpTaskQueue.INSTANCE.addTask("/siteCollection/searchList", jsonParams, new AdBaseResultHandler<ResultSite>() {

            @Override
            public void onStart() {
                Logger.logDebug(TAG, String.format("接口%s开始请求数据", "/siteCollection/searchList"));
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                Logger.logDebug(TAG, String.format("接口%s请求数据失败%s--%s", "/siteCollection/searchList", resultCode, resultMessage));
                // Refresh failures are uploaded with type "2" for sites and "3" for server areas;
                // the fill-if-empty paths upload nothing.
                LogUploader.uploadLog("2",resultCode);
            }

            @Override
            public void onBusinessResult(final ResultSite site) {
                if (site != null && site.getResult() != null) {
                    //异步插入网站数据到数据库
                    TaskExecutor.INSTANCE.execute(new Runnable() {
                        @Override
                        public void run() {
                            String[] whereArgs = new String[]{"1"};
                            // The delete runs before the save inside the same runnable, so the new
                            // rows are not removed by it.
                            SiteAppDao.getInstance(context).deleteRows("t_site_info", "site_collect_flag = ?", whereArgs);
                            List<SiteInfo> list = new ArrayList<>();
                            int size=site.getResult().size();
                            // Keeps only the last six entries of the response: for size 10,
                            // subList(4, 10) saves items 4 through 9, and six or fewer are saved
                            // in full.
                            if (size>6){
                                list.addAll(site.getResult().subList(size-6,size));
                            }else{
                                list.addAll(site.getResult());
                            }
                            SiteAppDao.getInstance(context).saveSites(list);
                        }
                    });
                }

            }
        });
    }


    /**
     * 读取服务器地区列表
     */
    public List<ServerAreaData> getServerAreas(Context context) {
        return ServerAreaDao.getInstance(context).getServerAreas();
    }

    /*********************************** 首页的网站相关 ***************************************/

    /**
     * 读取网站列表
     */
    public List<SiteInfo> getSites(Context context) {
        return SiteAppDao.getInstance(context).getSites();
    }

    /**
     * 读取应用列表
     */
    public List<AppInfo> getApps(Context context) {
        return SiteAppDao.getInstance(context).getApps();
    }


    /**
     * Returns -1 for a null or empty url without touching the database; otherwise it returns
     * whatever deleteRows reports for rows matching the url.
     */
    public int deleteSiteByUrl(Context context, String url) {
        int deleteRows = -1;
        if (TextUtils.isEmpty(url)) {
            return deleteRows;
        }
        SiteInfo site = findSite(context, "t_site_info", url);
        // A found row whose id is not -1 is copied into t_site_delete_log_info so restoreSite can
        // recover its id. area_code is stored blank, and site_collect_flag holds siteType as text
        // when it is greater than -1 and blank otherwise.
        if (site != null && site.getId() != -1) {
            ContentValues values = new ContentValues();
            values.put("site_id", site.getId() + "");
            values.put("url", site.getUrl());
            values.put("logo_url", site.getLogoUrl());
            values.put("site_name", site.getSiteName());
            values.put("area_code", "");
            values.put("site_collect_flag", site.getSiteType() > -1L ? site.getSiteType() + "" : "");
            SiteAppDao.getInstance(context).insertValues("t_site_delete_log_info", null, values);
        }

        // The delete runs even when findSite found nothing, in which case no log entry exists for
        // it.
        String[] whereArgs = {url};
        deleteRows = SiteAppDao.getInstance(context).deleteRows("t_site_info", "url = ?", whereArgs);

        return deleteRows;
    }


    /**
     * The table name is passed through, so one lookup can read either the live site table or a
     * delete-log table.
     */
    public SiteInfo findSite(Context context, String tableName, String url) {
        return SiteAppDao.getInstance(context).findSiteByUrl(tableName, url);
    }


    /**
     * 删除某条应用，在应用列表中恢复要用
     */
    public int deleteAppById(Context context, String appId) {
        // Returns -1 for a null or empty appId; otherwise it returns the count deleteRows reports
        // for rows with that app_id.
        int deleteRows = -1;
        if (TextUtils.isEmpty(appId)) {
            return deleteRows;
        }

        AppBean app = SiteAppDao.getInstance(context).findAppById("t_app_info", appId);
        // Only apps whose app_collect_flag is "0" are copied into t_app_delete_log_info. Others
        // are deleted with no log entry, so restoreApp finds nothing for them.
        if (app != null && "0".equals(app.getApp_collect_flag())) {
            ContentValues values = new ContentValues();
            values.put("server_area_code", app.getServer_area_code());
            values.put("app_name", app.getApp_name());
            values.put("app_id", app.getApp_id());
            values.put("app_collect_flag", app.getApp_collect_flag());
            SiteAppDao.getInstance(context).insertValues("t_app_delete_log_info", null, values);
        }

        String[] whereArgs = {appId};
        deleteRows = SiteAppDao.getInstance(context).deleteRows("t_app_info", "app_id = ?", whereArgs);

        return deleteRows;
    }


    /**
     * 恢复网站
     */
    public void restoreSite(Context context, SiteBean site) {
        // A delete-log entry with the same url is used up and its id copied into the bean, so the
        // restored row keeps its old site_id. Without a log entry the bean is inserted with
        // whatever id it already carries.
        SiteInfo siteInfo = SiteAppDao.getInstance(context).findSiteByUrl("t_site_delete_log_info", site.getUrl());
        if (siteInfo != null && siteInfo.getId() != -1) {
            String[] whereArgs = new String[]{site.getUrl()};
            SiteAppDao.getInstance(context).deleteRows("t_site_delete_log_info", "url = ?", whereArgs);
            site.setSite_id(siteInfo.getId() + "");
        }
        //恢复到网站收藏列表
        SiteAppDao.getInstance(context).insertSite(site);
    }


    /**
     * 恢复应用
     */
    public void restoreApp(Context context, AppBean app) {
        // Deletes any live row with this app_id first, which logs it when its flag is "0". The
        // lookup below then finds that log entry or an older one, removes the log rows for the id
        // and copies the logged collect flag into app before it is inserted again.
        deleteAppById(context, app.getApp_id());
        AppBean appBean = SiteAppDao.getInstance(context).findAppById("t_app_delete_log_info", app.getApp_id());
        if (appBean != null) {
            String[] whereArgs = new String[]{app.getApp_id()};
            SiteAppDao.getInstance(context).deleteRows("t_app_delete_log_info", "app_id = ?", whereArgs);
            app.setApp_collect_flag(appBean.getApp_collect_flag());
        }

        //恢复到应用收藏列表
        SiteAppDao.getInstance(context).insertApp(app);
    }

    /**
     * Gives 0 for a null or empty url; otherwise counts t_site_info rows whose url equals it.
     */
    public int countSitesByUrl(Context context, String url) {
        int count = 0;
        if (!TextUtils.isEmpty(url)) {
            String[] whereArgs = new String[]{url};
            count = SiteAppDao.getInstance(context).countRows("t_site_info", new String[]{"site_id"}, "url = ?", whereArgs);
        }

        return count;
    }

    /**
     * Gives 0 unless both appId and areaCode are non-empty. Only rows matching both count, so the
     * same app in another area is not counted.
     */
    public int countAppsByIdAndArea(Context context, String appId, String areaCode) {
        int count = 0;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(areaCode) ) {
            String[] whereArgs = new String[]{appId, areaCode};
            count = SiteAppDao.getInstance(context).countRows("t_app_info", new String[]{"app_id"}, "app_id = ? and server_area_code = ?", whereArgs);
        }

        return count;
    }


}

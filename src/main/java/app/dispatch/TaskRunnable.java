/*
 * Runs one of four background jobs chosen by a numeric id, each on the object passed in with it,
 * and reports back by posting android.os.Message objects to a handler rather than returning
 * values. Id 9 looks up the public IP and its location over HTTP, id 13 re-applies a dialog's
 * layout, id 14 walks a multi-file dialog's items and marks them, installing each one for the
 * install action, and id 18 refreshes app storage figures and rebuilds a sorted list of apps with
 * large caches. The constructor only stores the id and target, and all work happens in run, so the
 * caller decides which thread executes it.
 */
package app.dispatch;

import android.os.Build;
import android.os.Message;

import com.weltatro.appmanage.ui.AppStorageActivity;

import app.dialog.BaseDialog;
import app.dialog.IndexedItem;
import app.dialog.MultiFileDialog;
import app.core.CallbackHolder;
import app.download.HttpGetRequest;
import app.download.IpLocation;
import app.filebrowser.AppInfo;
import app.filebrowser.FileItem;
import app.handler.MessageHandler;
import app.core.ActionHelper;
import app.core.AppState;
import app.exec.ShellRunner;

import java.util.Collections;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class TaskRunnable implements Runnable{

    /**
     * Chooses the branch in run; ids other than 9, 13, 14 and 18 make run return without doing
     * anything.
     */
    public final int taskId;

    /**
     * Cast inside run to the type each branch expects: CallbackHolder for 9, BaseDialog for 13,
     * MultiFileDialog for 14 and AppStorageActivity for 18; a mismatched object makes run throw
     * ClassCastException.
     */
    public final Object target;

    public TaskRunnable(int taskId,Object target){
        this.taskId=taskId;
        this.target=target;
    }

    /**
     * The IP lookup services' address; the system property ip.lookup.server (e.g.
     * http://127.0.0.1:8123) points the lookup at another server.
     */
    static String lookupUrl(String url) {
        String server = System.getProperty("ip.lookup.server", "");
        return server.isEmpty() ? url : server + url.substring(url.indexOf('/', 8));
    }

    @Override
    public void run() {
        switch (taskId){
            case 9: {
                // Looks up the public IP and its location, falling back to a second service on failure
                CallbackHolder container = (CallbackHolder) target;
                try {
                    IpLocation ipLocation;
                    // Any exception in this try sends control to the fallback in the catch block.
                    // That includes a non-success HTTP status, a null body, a body without
                    // "Success" and a missing JSON field.
                    HttpGetRequest request = new HttpGetRequest(lookupUrl("https://qifu.baidu.com/ip/local/geo/v1/district"));
                    request.headers.put("Referer", "https://qifu.baidu.com/home");
                    request.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36 Edg/118.0.2088.76");

                    Response response = request.execute();
                    JsonObject data;

                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String text = body.string();
                            // This is a case-sensitive substring test, and the JSON is parsed only
                            // after it passes.
                            if (text.contains("Success")) {
                                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                                 data = json.get("data").getAsJsonObject();
                                // The IP's location joins five JSON fields with single spaces.
                                // For example, fields A, B, C, D and E become "A B C D E".
                                ipLocation = new IpLocation(json.get("ip").getAsString(), data.get("country").getAsString() + " " + data.get("prov").getAsString() + " " + data.get("city").getAsString() + " " + data.get("district").getAsString() + " " + data.get("owner").getAsString());
                                Message message = Message.obtain();
                                message.what = 100;
                                message.obj = ipLocation;
                                ((MessageHandler) container.handler).sendMessage(message);
                                // This break leaves the whole switch from inside the try, so the
                                // fallback below runs only when something above threw.
                                break;
                            } else {
                                throw new Exception("请求失败");
                            }
                        } else {
                            throw new Exception("请求失败");
                        }
                    }
                    // Reached only for a non-success status; the response is closed before
                    // throwing so the fallback starts.
                    response.close();
                    throw new Exception("请求失败");
                } catch (Exception exception) {
                    container.getClass();
                    String text;
                    JsonObject ipJson;
                    // Two independent requests fill this one field at a time, so one can succeed
                    // while the other holds the failure text.
                    IpLocation pair=new IpLocation();
                    try {
                        HttpGetRequest request = new HttpGetRequest(lookupUrl("https://www.ipplus360.com/getIP"));
                        request.headers.put("Referer", "https://www.ipplus360.com/");
                        request.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36 Edg/118.0.2088.76");
                        Response response = request.execute();
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                text = body.string();
                                // The check here is lowercase, unlike the primary service's check.
                                if (!text.contains("success")) {
                                    throw new Exception("请求失败");
                                }
                                ipJson = JsonParser.parseString(text).getAsJsonObject();
                                // A body that contains "success" but carries a code other than 200
                                // still yields the failure text without throwing.
                                if (ipJson.get("code").getAsInt() == 200) {
                                    pair.ip = ipJson.get("data").getAsString();
                                } else {
                                    pair.ip = "查询失败";
                                }
                            } else {
                                throw new Exception("请求失败");
                            }
                        } else {
                            response.close();
                            throw new Exception("请求失败");
                        }
                    } catch (Exception e) {
                        pair.ip = "查询失败";
                    }

                    try {
                        // Runs even when the IP request failed, so a location can still be
                        // reported.
                        HttpGetRequest request = new HttpGetRequest(lookupUrl("https://www.ipplus360.com/getLocation"));
                        request.headers.put("Referer", "https://www.ipplus360.com/");
                        request.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36 Edg/118.0.2088.76");
                        Response response = request.execute();
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                text = body.string();
                                if (!text.contains("success")) {
                                    throw new Exception("请求失败");
                                }
                                JsonObject locationJson = JsonParser.parseString(text).getAsJsonObject();
                                if (locationJson.get("code").getAsInt() == 200) {

                                    pair.location = locationJson.get("data").getAsString();
                                } else {
                                    pair.location = "查询失败";
                                }
                            } else {
                                throw new Exception("请求失败");
                            }
                        } else {
                            response.close();
                            throw new Exception("请求失败");
                        }
                    } catch (Exception e) {
                        pair.location = "查询失败";
                    }
                    // Uses the same what value as the primary path, so the handler treats both
                    // outcomes alike, receiving an IpLocation whose fields may hold the failure
                    // text.
                    Message message = Message.obtain();
                    message.what = 100;
                    message.obj = pair;
                    ((MessageHandler) container.handler).sendMessage(message);
                }
                break;
            }
            case 13:
                ((BaseDialog) target).applyLayout(false);
                break;
            case 14:
                MultiFileDialog multiFileDialog=(MultiFileDialog) target;
                FileItem item = null;
                for (int i = 0; i < multiFileDialog.items.size(); i++) {
                    item = (FileItem)multiFileDialog.items.get(i);
                    // Every item gets this status, the dialog's action text with a suffix
                    // appended, whatever the action is.
                    item.status = multiFileDialog.action + "中";
                    Message msg = Message.obtain();
                    IndexedItem indexed = new IndexedItem();
                    indexed.index = i;
                    indexed.item = item;
                    // A what-0 message with an IndexedItem carries the row index so the handler
                    // can refresh just that entry, and it is sent before the possibly slow
                    // install.
                    msg.what = 0;
                    msg.obj = indexed;
                    multiFileDialog.handler.sendMessage(msg);
                    // Installation runs only for the install path. The installer is opened for
                    // manual confirmation when useSystemInstaller is set or when ShellRunner.hasPrivilegedShell() is false.
                    if (multiFileDialog.action.equals("安装")) {
                        if (!AppState.config.useSystemInstaller) {
                            if (ShellRunner.hasPrivilegedShell()) {
                                // With a privileged shell the install runs without user
                                // interaction, and the status becomes the message from the install
                                // result.
                                item.status = ShellRunner.install(item.path).message;
                            } else {
                                item.status = "请手动确认";
                                ActionHelper.installApk(multiFileDialog.context, item.path);
                            }
                        } else {
                            item.status = "请手动确认";
                            ActionHelper.installApk(multiFileDialog.context, item.path);
                        }
                        // A second what-0 message for the same index carries the status set by the
                        // install branch.
                        Message msg1 = Message.obtain();
                        IndexedItem data = new IndexedItem();
                        data.index = i;
                        data.item= item;
                        msg1.what = 0;
                        msg1.obj = data;
                        multiFileDialog.handler.sendMessage(msg1);
                    }
                }
                // A what-100 message follows all per-item messages, signalling that the loop
                // finished.
                multiFileDialog.handler.sendEmptyMessage(100);
                break;
            case 18:
                int index;
                for (index = 0; index < AppState.config.allApps.size(); index++) {
                    // Enabled, non-system, non-hidden apps get their storage refreshed.
                    if (((AppInfo) AppState.config.allApps.get(index)).enabled && !((AppInfo) AppState.config.allApps.get(index)).systemApp && !((AppInfo) AppState.config.allApps.get(index)).hidden) {
                        // API 26 and above use the shared stats manager from AppState.config,
                        // while older releases use the legacy call without it.
                        if (Build.VERSION.SDK_INT >= 26) {
                            ActionHelper.updateStorage(((AppStorageActivity) target).context, AppState.config.statsManager, (AppInfo) AppState.config.allApps.get(index));
                        } else {
                            ActionHelper.updateStorageLegacy(((AppStorageActivity) target).context, (AppInfo) AppState.config.allApps.get(index));
                        }
                    }
                }
                // Older releases report the sizes asynchronously, so give them time to arrive
                if (Build.VERSION.SDK_INT < 26) {
                    try {
                        // The wait blocks the running thread for 1666 ms; an interrupt just ends
                        // it early and is ignored.
                        Thread.sleep(1666);
                    } catch (Exception unused) {
                    }
                }
                ((AppStorageActivity) target).apps.clear();
                index = 0;
                while (index < AppState.config.allApps.size()) {
                    // Uses the same filter as the refresh loop, plus cacheSize above 5000, so an
                    // app at exactly 5000 is left out.
                    if (((AppInfo) AppState.config.allApps.get(index)).enabled && !((AppInfo) AppState.config.allApps.get(index)).systemApp && !((AppInfo) AppState.config.allApps.get(index)).hidden && ((AppInfo) AppState.config.allApps.get(index)).cacheSize > 5000) {
                        ((AppStorageActivity) target).apps.add((AppInfo) AppState.config.allApps.get(index));
                    }
                    index++;
                }
                // The list is sorted with the comparator built from argument 1 before the UI
                // handler is told, so the UI sees it in final order.
                Collections.sort(((AppStorageActivity) target).apps, new AppInfoComparator(1));
                ((AppStorageActivity) target).uiHandler.sendEmptyMessage(100);
                break;
        }
    }
}

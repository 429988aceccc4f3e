/*
 * One class whose int mode picks its behaviour across several interfaces. As an RxJava
 * ObservableOnSubscribe it runs network jobs: mode 4 scrapes an app catalogue page into a list of
 * AppEntry objects, and every other mode checks a share page for a newer release and emits an
 * UpdateInfo or an error. As a map Function it fills a FileItem's indexed size from the database,
 * as an encoder it produces single-line Base64, and as a TvRecyclerView border listener it shakes
 * the view for the directions the mode blocks. apply and encodeBase64 ignore the mode.
 */
package app.dialog;

import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.db.MyDb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

public final class TaskRunner implements TvRecyclerView.OnInBorderKeyEventListener, app.encode.Base64Encoder, Function<Object, Object>, ObservableOnSubscribe<Object>
{
    /**
     * Set at construction; read only by subscribe and onInBorderKeyEvent.
     */
    public final int mode;

    @Override
    public Object apply(final Object value)
    {
        // The input must be a FileItem; any other object fails this cast with a
        // ClassCastException, which sits outside the try.
        final app.filebrowser.FileItem item = (app.filebrowser.FileItem) value;
        try
        {
            // A slash is appended to the path before the file DAO is asked for a summed size; a
            // failing query is swallowed and leaves indexedSize as it was.
            item.indexedSize = MyDb.instance.fileDao().sumSizeByPath(item.path + "/");
            System.out.println("查询(" + item.index + "): " + item.name + "  " + item.indexedSize);

        }
        catch (Exception ignored)
        {
        }
        // The same item comes back, updated in place, so a map stage passes the identical object
        // on.
        return item;
    }

    @Override
    public String encodeBase64(final byte[] buffer)
    {
        // NO_WRAP keeps the output on one line with no newline characters.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    public TaskRunner(final int mode)
    {
        this.mode = mode;
    }

    @Override
    public void subscribe(final ObservableEmitter<Object> callback) throws Exception
    {
        // Any mode other than 4 takes the default branch, the update check.
        switch(mode)
        {
            default:
            {
                final app.download.UpdateInfo info = new app.download.UpdateInfo();
                try
                {
                    final app.download.ShareParams lz_param = new app.download.ShareParams();
                    lz_param.url = "https://updates.example/share";
                    lz_param.shareUrl = "https://updates.example/share";
                    lz_param.password = "SHARE_PASSWORD";
                    // Cuts the URL at the first slash found from index 12 onward, which lies past
                    // the scheme's slashes, leaving scheme and host without the path.
                    lz_param.host = "https://updates.example/share".substring(0, "https://updates.example/share".indexOf("/", 12));
                    final String share = app.download.ShareParams.fetch((String) lz_param.shareUrl, "", "", false);
                    app.download.ShareParams.readVersion(share, info);
                    // The password-form step runs only if a changelog was read and the page
                    // contains a pwd form field.
                    if (!info.changelog.isEmpty() && share.contains("name=\"pwd\""))
                    {
                        // readForm works on lz_param before post sends lz_param.postData to the
                        // share URL.
                        app.download.ShareParams.readForm(share, lz_param);
                        final String list =  app.download.ShareParams.post((String) lz_param.shareUrl, (String) lz_param.url, (String) lz_param.postData);
                        // The reply is parsed as JSON only when it mentions zt, and its entries
                        // are used only when zt equals 1.
                        if (list.contains("zt"))
                        {
                            final org.json.JSONObject object = new JSONObject(list);
                            if (object.getInt("zt") == 1)
                            {
                                final org.json.JSONArray array = object.getJSONArray("text");
                                String fid = "";
                                String file_id = "";
                                // Among entries whose icon is apk, the first whose name_all
                                // contains all is taken and ends the scan; otherwise the first apk
                                // entry seen, kept in fid, is used.
                                for (int index = 0; index < array.length(); index++)
                                {
                                    if (array.getJSONObject(index).getString("icon").equals("apk"))
                                    {
                                        if (fid.isEmpty())
                                            fid = array.getJSONObject(index).getString("id");
                                        final String all = array.getJSONObject(index).getString("name_all");
                                        if (!all.contains("all"))
                                        {
                                            if (all.contains("-all"))
                                                fid = array.getJSONObject(index).getString("id");

                                        }
                                        else
                                        {
                                            file_id = array.getJSONObject(index).getString("id");
                                            break;
                                        }
                                    }
                                }
                                if (file_id.isEmpty())
                                    file_id = fid;

                                if (!file_id.isEmpty())
                                {
                                    // The single-file page sits at the host plus a slash and the
                                    // chosen id.
                                    String versionString = lz_param.host + "/" + file_id;
                                    Log.e("打开单文件", versionString);
                                    String versionString2 = "";
                                    try
                                    {
                                        String versionString3 = app.download.ShareParams.fetch(versionString, "", "", false);
                                        // A direct link is resolved only when the page has no
                                        // $.ajax call and embeds a src="/fn? frame, and only if
                                        // the extracted src value is at least 5 characters long.
                                        if (!versionString3.contains("$.ajax") && versionString3.contains("src=\"/fn?"))
                                        {
                                            String versionString4 = app.core.ActionHelper.between(versionString3, "src=\"", "\" frameborder=", true);
                                            if(versionString4.length() >= 5)
                                                versionString2 = app.download.ShareParams.resolve(versionString, versionString4);
                                        }
                                    }
                                    catch (IOException ignored)
                                    {

                                    }
                                    // An IOException or an unmatched page leaves versionString2
                                    // empty, so downloadUrl is set to an empty string.
                                    info.downloadUrl = versionString2;
                                }
                            }
                        }
                    }
                }
                catch (Exception ignored)
                {

                }
                // Any exception above is swallowed, so this point is always reached with whatever
                // fields were filled; the page URL is set regardless.
                info.pageUrl = "https://updates.example/share";
                Log.e("版本信息", info.versionName + "-" + info.versionCode + "\n" + info.changelog + "\n" + info.downloadUrl);
                // Emits only when downloadUrl, versionCode and changelog are all present and the
                // local config's versionCode is lower, e.g. local 12 and remote 13; missing data
                // or an equal or older remote version falls through to onError.
                if (info.downloadUrl.isEmpty() || info.versionCode == 0 || info.changelog.isEmpty())
                {

                }
                else if (app.core.AppState.config.versionCode < info.versionCode)
                {
                    // info carries the running version alongside the remote one.
                    info.currentVersionName = app.core.AppState.config.version;
                    info.currentVersionCode = app.core.AppState.config.versionCode;
                    callback.onNext(info);
                    callback.onComplete();
                    return;
                }
                callback.onError(new Throwable());
                return;
            }
            case 4:
            {
                Response response;
                // The GET carries the runtime user agent, the stored cookie and the same page as
                // referer.
                app.download.HttpGetRequest a_request = new app.download.HttpGetRequest("https://apps.example/index.php");
                a_request.headers.put("User-Agent", app.core.RuntimeState.instance.userAgent);
                a_request.headers.put("Cookie", app.core.AppState.config.cookie);
                a_request.headers.put("Referer", "https://apps.example/index.php");
                response = a_request.execute();
                // Each failure closes the response before reporting, and break skips the parsing
                // that follows.
                if (!response.isSuccessful())
                {
                    response.close();
                    callback.onError(new Exception("获取失败"));
                    break;
                }
                ResponseBody body = response.body();
                if (body == null)
                {
                    response.close();
                    callback.onError(new Exception("获取失败"));
                    break;
                }
                String text = body.string();
                Log.e("RxCcc获取", text);
                // A page without download-button counts as failure; if it contains the card-key
                // entry prompt, the error says the key has expired and must be entered again.
                if (!text.contains("download-button"))
                {
                    if(text.contains("请输入卡密"))
                        callback.onError(new Exception("卡密已过期，请重新输入"));
                    else
                        callback.onError(new Exception("获取失败"));
                    break;
                }
                // The first inline script block is kept so onclick handlers named in items can be
                // looked up in it.
                final String js = app.core.ActionHelper.between(text, "<script>", "</script>", false);
                ArrayList<String> list = app.core.ActionHelper.splitItems(text);
                final List<app.filebrowser.AppEntry> ries = new ArrayList<>();
                for (String item:list)
                {
                    Log.e("item", item);
                    final app.filebrowser.AppEntry entry = new app.filebrowser.AppEntry();
                    entry.name = app.core.ActionHelper.between(item, "<div class=\"app-name\">","</div>", false);
                    entry.version = app.core.ActionHelper.between(item, "<div class=\"app-version\">", "</div>", false);
                    entry.description = app.core.ActionHelper.between(item, "<div class=\"app-description\">", "</div>", false);
                    // Both <br> and </br> become newlines so the description reads as plain
                    // multi-line text.
                    entry.description = entry.description.replace("<br>", "\n");
                    entry.description = entry.description.replace("</br>", "\n");
                    entry.iconUrl = app.core.ActionHelper.between(item, "<img src=\"", "\"", false);
                    // Items with a window.location.href redirect get a downloadUrl; the rest get
                    // text instead, taken from the var text assignment in the script from the
                    // onclick handler's name up to the next closing brace.
                    if (item.contains("window.location.href = '"))
                    {
                        entry.downloadUrl = app.core.ActionHelper.between(item, "window.location.href = '", "'", false);

                    }
                    else
                    {
                        String text2 = app.core.ActionHelper.between(item, "onclick=\"", "\"", false);
                        text2 = app.core.ActionHelper.between(js, text2, "}", false);
                        entry.text = app.core.ActionHelper.between(text2, "var text = '", "'", false);
                    }
                    ries.add(entry);
                }
                // The whole list is emitted once, then the stream completes.
                callback.onNext(ries);
                callback.onComplete();
                break;
            }
        }
    }

    @Override
    public boolean onInBorderKeyEvent(final int direction, final View view)
    {
        // Returning true consumes the key at the list border after a shake, while false lets it
        // continue; the numbers passed to the shake helpers differ per mode and are forwarded
        // unchanged.
        switch(mode)
        {
            case 0:
            {
                // Mode 0 shakes for right, left and down; up returns false.
                if (direction == View.FOCUS_RIGHT)
                    app.core.ActionHelper.shakeHorizontal(333, view);
                else if (direction == View.FOCUS_LEFT)
                    app.core.ActionHelper.shakeHorizontal(322, view);
                else if (direction == View.FOCUS_DOWN)
                    app.core.ActionHelper.shakeVertical(311, view);
                else
                    return false;
                return true;
            }
            case 1:
            {
                // Mode 1 shakes for all four directions and returns true for any direction.
                if (direction == View.FOCUS_RIGHT)
                    app.core.ActionHelper.shakeHorizontal(300, view);
                else if (direction == View.FOCUS_LEFT)
                    app.core.ActionHelper.shakeHorizontal(301, view);
                else if (direction == View.FOCUS_UP)
                    app.core.ActionHelper.shakeVertical(302, view);
                else if (direction == View.FOCUS_DOWN)
                    app.core.ActionHelper.shakeVertical(302, view);
                return true;
            }
            case 2:
            {
                // Mode 2 shakes for left, right and down; up returns false.
                if ((direction == View.FOCUS_LEFT) || (direction == View.FOCUS_RIGHT))
                    app.core.ActionHelper.shakeHorizontal(555, view);
                else if (direction == View.FOCUS_DOWN)
                    app.core.ActionHelper.shakeVertical(555, view);
                else
                    return false;
                return true;
            }
            case 3:
                // Modes 3 and 5 handle only left and right; other directions break out to return
                // false.
                if ((direction == View.FOCUS_LEFT) || (direction == View.FOCUS_RIGHT))
                {
                    app.core.ActionHelper.shakeHorizontal(331, view);
                    return true;
                }
                break;
            case 5:
            {
                if ((direction == View.FOCUS_LEFT) || (direction == View.FOCUS_RIGHT))
                {
                    app.core.ActionHelper.shakeHorizontal(333, view);
                    return true;
                }
                break;
            }
            case 9:
            {
                // Mode 9 handles up as well as left and right; down is not consumed.
                if ((direction == View.FOCUS_LEFT) || (direction == View.FOCUS_RIGHT))
                {
                    app.core.ActionHelper.shakeHorizontal(333, view);
                    return true;
                }
                else if (direction == View.FOCUS_UP)
                {
                    app.core.ActionHelper.shakeVertical(333, view);
                    return true;
                }
                break;
            }
            default:
            {
                // Any unlisted mode, 4 included, handles right, left and down; up is not consumed.
                if (direction == View.FOCUS_RIGHT)
                {
                    app.core.ActionHelper.shakeHorizontal(333, view);
                    return true;
                }
                else if (direction == View.FOCUS_LEFT)
                {
                    app.core.ActionHelper.shakeHorizontal(332, view);
                    return true;
                }
                else if (direction == View.FOCUS_DOWN)
                {
                    app.core.ActionHelper.shakeVertical(331, view);
                    return true;
                }
                break;
            }
        }
        return false;
    }
}

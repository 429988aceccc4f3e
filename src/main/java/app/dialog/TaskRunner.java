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

public final class TaskRunner implements TvRecyclerView.OnInBorderKeyEventListener, v5.TextEncoder, g5.ItemFunction, x3.DataSource
{
    public final int mode;

    @Override
    public Object queryItem(final Object value)
    {
        final app.filebrowser.FileItem item = (app.filebrowser.FileItem) value;
        try
        {
            item.record = MyDb.instance.fileDao().findByPath(item.path + "/");
            System.out.println("查询(" + item.index + "): " + item.name + "  " + item.record);

        }
        catch (Exception ignored)
        {
        }
        b6.Logger.requireNonNull("item is null", item);
        return new d6.ItemResult(item);
    }

    @Override
    public String encodeBase64(final byte[] buffer)
    {
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    public TaskRunner(final int mode)
    {
        this.mode = mode;
    }

    @Override
    public void loadData(final d6.CleanCallback callback) throws Exception
    {
        switch(mode)
        {
            default:
            {
                final app.download.ModelRecord info = new app.download.ModelRecord();
                try
                {
                    final b5.ShareParams lz_param = new b5.ShareParams();
                    lz_param.url = "https://updates.example/share";
                    lz_param.shareUrl = "https://updates.example/share";
                    lz_param.password = "SHARE_PASSWORD";
                    lz_param.host = "https://updates.example/share".substring(0, "https://updates.example/share".indexOf("/", 12));
                    final String share = com.bumptech.glide.c.x((String) lz_param.shareUrl, "", "", false);
                    com.bumptech.glide.c.y(share, info);
                    if (!info.changelog.isEmpty() && share.contains("name=\"pwd\""))
                    {
                        com.bumptech.glide.c.U(share, lz_param);
                        final String list =  com.bumptech.glide.c.J((String) lz_param.shareUrl, (String) lz_param.url, (String) lz_param.postData);
                        if (list.contains("zt"))
                        {
                            final org.json.JSONObject object = new JSONObject(list);
                            if (object.getInt("zt") == 1)
                            {
                                final org.json.JSONArray array = object.getJSONArray("text");
                                String fid = "";
                                String file_id = "";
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
                                    String versionString = lz_param.host + "/" + file_id;
                                    Log.e("打开单文件", versionString);
                                    String versionString2 = "";
                                    try
                                    {
                                        String versionString3 = com.bumptech.glide.c.x(versionString, "", "", false);
                                        if (!versionString3.contains("$.ajax") && versionString3.contains("src=\"/fn?"))
                                        {
                                            String versionString4 = r5.ActionHelper.between(versionString3, "src=\"", "\" frameborder=", true);
                                            if(versionString4.length() >= 5)
                                                versionString2 = com.bumptech.glide.c.I(versionString, versionString4);
                                        }
                                    }
                                    catch (IOException ignored)
                                    {

                                    }
                                    info.downloadUrl = versionString2;
                                }
                            }
                        }
                    }
                }
                catch (Exception ignored)
                {

                }
                info.pageUrl = "https://updates.example/share";
                Log.e("版本信息", info.versionName + "-" + info.versionCode + "\n" + info.changelog + "\n" + info.downloadUrl);
                if (info.downloadUrl.isEmpty() || info.versionCode == 0 || info.changelog.isEmpty())
                {

                }
                else if (r5.AppState.current.versionCode < info.versionCode)
                {
                    info.currentVersionName = r5.AppState.current.versionName;
                    info.currentVersionCode = r5.AppState.current.versionCode;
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
                w4.HttpClientRequestBuilder a_request = new w4.HttpClientRequestBuilder("https://apps.example/index.php");
                a_request.headers.put("User-Agent", r5.AppContainer.instance.userAgent);
                a_request.headers.put("Cookie", r5.AppState.current.cookie);
                a_request.headers.put("Referer", "https://apps.example/index.php");
                response = a_request.execute();
                if (!response.isSuccessful())
                {
                    callback.onError(new Exception("获取失败"));
                    break;
                }
                ResponseBody body = response.body();
                if (body == null)
                {
                    callback.onError(new Exception("获取失败"));
                    break;
                }
                String text = body.string();
                Log.e("RxCcc获取", text);
                if (!text.contains("download-button"))
                {
                    if(text.contains("请输入卡密"))
                        callback.onError(new Exception("卡密已过期，请重新输入"));
                    else
                        callback.onError(new Exception("获取失败"));
                    break;
                }
                final String js = r5.ActionHelper.between(text, "<script>", "</script>", false);
                ArrayList<String> list = r5.ActionHelper.splitItems(text);
                final List<app.filebrowser.AppEntry> ries = new ArrayList<>();
                for (String item:list)
                {
                    Log.e("item", item);
                    final app.filebrowser.AppEntry entry = new app.filebrowser.AppEntry();
                    entry.name = r5.ActionHelper.between(item, "<div class=\"app-name\">","</div>", false);
                    entry.version = r5.ActionHelper.between(item, "<div class=\"app-version\">", "</div>", false);
                    entry.description = r5.ActionHelper.between(item, "<div class=\"app-description\">", "</div>", false);
                    entry.description = entry.description.replace("<br>", "\n");
                    entry.description = entry.description.replace("</br>", "\n");
                    entry.iconUrl = r5.ActionHelper.between(item, "<img src=\"", "\"", false);
                    if (item.contains("window.location.href = '"))
                    {
                        entry.downloadUrl = r5.ActionHelper.between(item, "window.location.href = '", "'", false);

                    }
                    else
                    {
                        String text2 = r5.ActionHelper.between(item, "onclick=\"", "\"", false);
                        text2 = r5.ActionHelper.between(js, text2, "}", false);
                        entry.text = r5.ActionHelper.between(text2, "var text = '", "'", false);
                    }
                    ries.add(entry);
                }
                callback.onNext(ries);
                callback.onComplete();
                break;
            }
        }
    }

    @Override
    public boolean onInBorderKeyEvent(final int keyCode, final View view)
    {
        switch(mode)
        {
            case 0:
            {
                if (keyCode == View.FOCUS_RIGHT)
                    r5.ActionHelper.onHorizontalEdge(333, view);
                else if (keyCode == View.FOCUS_LEFT)
                    r5.ActionHelper.onHorizontalEdge(322, view);
                else if (keyCode == View.FOCUS_DOWN)
                    r5.ActionHelper.onVerticalEdge(311, view);
                else
                    return false;
                return true;
            }
            case 1:
            {
                if (keyCode == View.FOCUS_RIGHT)
                    r5.ActionHelper.onHorizontalEdge(300, view);
                else if (keyCode == View.FOCUS_LEFT)
                    r5.ActionHelper.onHorizontalEdge(301, view);
                else if (keyCode == View.FOCUS_UP)
                    r5.ActionHelper.onVerticalEdge(302, view);
                else if (keyCode == View.FOCUS_DOWN)
                    r5.ActionHelper.onVerticalEdge(302, view);
                return true;
            }
            case 2:
            {
                if ((keyCode == View.FOCUS_LEFT) || (keyCode == View.FOCUS_RIGHT))
                    r5.ActionHelper.onHorizontalEdge(555, view);
                else if (keyCode == View.FOCUS_DOWN)
                    r5.ActionHelper.onVerticalEdge(555, view);
                else
                    return false;
                return true;
            }
            case 3:
                if ((keyCode == View.FOCUS_LEFT) || (keyCode == View.FOCUS_RIGHT))
                {
                    r5.ActionHelper.onHorizontalEdge(331, view);
                    return true;
                }
                break;
            case 5:
            {
                if ((keyCode == View.FOCUS_LEFT) || (keyCode == View.FOCUS_RIGHT))
                {
                    r5.ActionHelper.onHorizontalEdge(333, view);
                    return true;
                }
                break;
            }
            case 9:
            {
                if ((keyCode == View.FOCUS_LEFT) || (keyCode == View.FOCUS_RIGHT))
                {
                    r5.ActionHelper.onHorizontalEdge(333, view);
                    return true;
                }
                else if (keyCode == View.FOCUS_UP)
                {
                    r5.ActionHelper.onVerticalEdge(333, view);
                    return true;
                }
                break;
            }
            default:
            {
                if (keyCode == View.FOCUS_RIGHT)
                {
                    r5.ActionHelper.onHorizontalEdge(333, view);
                    return true;
                }
                else if (keyCode == View.FOCUS_LEFT)
                {
                    r5.ActionHelper.onHorizontalEdge(332, view);
                    return true;
                }
                else if (keyCode == View.FOCUS_DOWN)
                {
                    r5.ActionHelper.onVerticalEdge(331, view);
                    return true;
                }
                break;
            }
        }
        return false;
    }
}

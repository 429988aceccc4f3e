/*
 * Binds file-system entries to rows of item_file. Each row shows a selection tick, the name, an
 * attribute line and an icon picked by file type. Every bind first resets the reusable views and
 * tags, then fills them for either a directory or a file. Folders may get an app badge and app
 * name when independent storage and app recognition are both enabled. Images go to a subsampling
 * preview, while APK icons and video thumbnails load on new threads through callbacks that are
 * kept as view tags.
 */
package app.filebrowser;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.makeramen.roundedimageview.RoundedImageView;
import com.weltatro.appmanage.base.App;
import com.weltatro.appmanage.ui.MySubsamplingScaleImageView;

import java.io.File;

import app.handler.BackgroundTask;
import app.core.CallbackHolder;
import app.adapter.ItemAdapter;
import app.core.AppConfig;
import app.core.ActionHelper;
import app.ui.FileManagerFragment;
import app.core.AppState;
import app.core.StorageUtils;
import viewholder.BaseViewHolder;
import app.dispatch.PackageRunnable;

/**
 * 文件列表适配器
 */

public final class FileListAdapter extends ItemAdapter {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_file, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {

        BaseViewHolder row = (BaseViewHolder) holder;
        FileItem item = (FileItem) obj;


        if (item.selected) { //根据选择状态显示图标
            // Resource 0 clears the tick when the item is not selected.
            row.setImageResource(R.id.v_select, R.drawable.tick0);
        } else {
            row.setImageResource(R.id.v_select, 0);
        }


        // Readability is checked once per bind and gates the image preview, the APK icon load and
        // the video thumbnail.
        boolean canRead = new File(item.path).canRead();//能否读取


        //初始化控件(重用复位)
        row.setVisible(R.id.v_item_state, false);
        // Every view that a branch below might fill is cleared first, so a recycled row shows
        // nothing from its previous item, including any callback tag.
        RoundedImageView badge = (RoundedImageView) row.getView(R.id.v_file_ico_xiao);
        badge.setImageDrawable(null);
        MySubsamplingScaleImageView preview = (MySubsamplingScaleImageView) row.getView(R.id.v_file_image);
        preview.recycle();
        preview.setTag(null);
        RoundedImageView icon = (RoundedImageView) row.getView(R.id.v_file_ico);
        icon.setImageDrawable(null);
        icon.setTag(null);


        if (item.isDirectory) { //如果是文件夹

            icon.setImageResource(R.drawable.folder1);
            row.setText(R.id.v_file_name, item.name);//名称

            String attributes = item.date;//显示一些信息

            // Size -2 adds a no-permission note, -1 adds nothing, and any other value is
            // formatted, for example 2048 through formatSize.
            if (item.size == -2) {
                attributes += "  无权查看";
            } else if (item.size != -1) {
                attributes += "  " + FileManagerFragment.formatSize(item.size);
            }


            AppConfig config = AppState.config;

            if (config.independentStorage) { //开启独立存储
                if (config.appRecognition) {//开启应用识别

                    //循环应用简要列表
                    for (AppInfo appInfo : config.allApps) {

                        if (item.name.contains(appInfo.packageName)) {

                            // Badge icons use dataDir + package + ".png", unlike the "_banner.png"
                            // files the app list uses.
                            badge.setImageURI(Uri.parse("file://" + config.dataDir + appInfo.packageName + ".png"));
                            attributes += "    " + appInfo.name;
                            break;

                        } else if (!appInfo.folderPath.isEmpty()) {
                            if (item.path.equals(appInfo.folderPath)) {

                                badge.setImageURI(Uri.parse("file://" + config.dataDir + appInfo.packageName + ".png"));
                                attributes += "    " + appInfo.name;
                                break;
                            }
                        }
                    }
                }


            }


            row.setText(R.id.v_file_attribute, attributes);

        } else { //如果是文件

            row.setText(R.id.v_file_name, item.name);//设置文件名
            row.setText(R.id.v_file_attribute, item.date + "  " + FileManagerFragment.formatSize(item.size));//设置日期+大小

            String fileType;//文件类型
            // fileType keeps the dot, so "song.mp3" gives ".mp3"; a name without a dot is used
            // whole.
            int index = item.name.lastIndexOf(".");
            if (index != -1) {
                fileType = item.name.substring(index);
            } else {
                fileType = item.name;
            }


            // Names without any dot get the unknown icon before any type check runs.
            if (!item.name.contains(".")) {   //如果没有后缀名

                icon.setImageResource(R.drawable.wenhao);//其它

            } else if (canRead && ActionHelper.isImage(item.name)) { //图片类型


                // With previews turned off, a fixed drawable is shown instead of decoding the
                // file.
                if (AppState.config.imagePreviewOff) {
                    preview.setImage(ImageSource.resource(R.drawable.tp));
                } else {
                    preview.setImage(ImageSource.uri("file://" + item.path));
                }


            } else if (ActionHelper.isApk(item.name)) {//apk
                // A size below 1 shows the unknown icon and an unreadable file shows a generic APK
                // icon; otherwise the install label appears and the real icon loads on a new
                // thread.
                if (item.size < 1) {
                    icon.setImageResource(R.drawable.wenhao);
                } else if (!canRead) {
                    icon.setImageResource(R.drawable.tp_apk1);//APK图标
                } else {
                    row.setText(R.id.v_item_state, "安装");//设置状态
                    row.setVisible(R.id.v_item_state, true);
                    CallbackHolder iconHolder = new CallbackHolder(28);
                    iconHolder.callback = new ApkIconListener(icon, 0);
                    // The listener stored as the tag is the one the holder carries, tying this row
                    // to that load.
                    icon.setTag(iconHolder.callback);
                    new Thread(new PackageRunnable(iconHolder, 17, new File(item.path))).start();
                }


            } else if (fileType.endsWith(".mp3")) {
                icon.setImageResource(R.drawable.mp3);//MP3文件图标

            } else if (ActionHelper.isAudio(item.name)) {//音乐类型
                icon.setImageResource(R.drawable.music);//音乐图标


            } else if (ActionHelper.isVideo(item.name)) {//视频类型
                icon.setImageResource(R.drawable.mp4);//视频图标

                // The video badge is set even when the file is unreadable; only the thumbnail
                // load, task code 7 on a new thread, needs read access.
                badge.setImageDrawable(ResourcesCompat.getDrawable(App.instance.getResources(), R.drawable.tp_bf3, null));//设置视频小图标
                if (canRead) {
                    CallbackHolder thumbnailHolder = new CallbackHolder(0);
                    thumbnailHolder.callback = new VideoThumbnailCallback(preview, icon, 0);
                    preview.setTag(thumbnailHolder.callback);
                    new Thread(new BackgroundTask(thumbnailHolder, App.instance, item.path, 7)).start();
                }
            } else if (StorageUtils.isArchive(fileType)) { //压缩包文件
                icon.setImageResource(R.drawable.rar);

            } else if (fileType.endsWith(".txt")) {
                // These suffix checks are case-sensitive, so "a.PDF" does not match ".pdf" and
                // falls to the unknown icon.
                icon.setImageResource(R.drawable.txt);
            } else if (fileType.endsWith(".doc")) {
                icon.setImageResource(R.drawable.doc);
            } else if (fileType.endsWith(".docx")) {
                icon.setImageResource(R.drawable.docx);
            } else if (fileType.endsWith(".pdf")) {
                icon.setImageResource(R.drawable.pdf);
            } else if (fileType.endsWith(".xls")) {
                icon.setImageResource(R.drawable.xls);
            } else if (fileType.endsWith(".xlsx")) {
                icon.setImageResource(R.drawable.xlsx);
            } else if (fileType.endsWith(".psd")) {
                icon.setImageResource(R.drawable.psd);
            } else if (fileType.endsWith(".iso")) {
                icon.setImageResource(R.drawable.iso);
            } else if (fileType.endsWith(".ttf")) {
                icon.setImageResource(R.drawable.ttf);
            } else if (fileType.endsWith(".bat")) {
                icon.setImageResource(R.drawable.bat);
            } else if (fileType.endsWith(".dll")) {
                icon.setImageResource(R.drawable.dll);
            } else if (fileType.endsWith(".exe")) {
                icon.setImageResource(R.drawable.exe);
            } else if (fileType.endsWith(".xml")) {
                icon.setImageResource(R.drawable.xml);
            } else if (fileType.endsWith(".db")) {
                icon.setImageResource(R.drawable.db);
            } else if (fileType.endsWith(".json")) {
                icon.setImageResource(R.drawable.json);
            } else if (fileType.endsWith(".log")) {
                icon.setImageResource(R.drawable.log);
            } else {
                icon.setImageResource(R.drawable.wenhao);//其它

            }
        }

    }
}

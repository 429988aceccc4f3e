package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.exec.ShellRunner;

import com.hjq.toast.Toaster;
import com.weltatro.appmanage.db.MyDb;
import com.weltatro.appmanage.ui.ActivityImage;

import org.greenrobot.eventbus.EventBus;
import app.core.ActionHelper;
import app.core.RuntimeState;
import app.core.RunnerCallback;
import app.preview.ImagePreviewData;
import app.event.FileChangeEvent;
import app.filebrowser.FileItem;
import app.filelist.RemoteShell;
import app.exec.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Delete and rotate-save steps for the image viewer. Both process modes share the cache file
 * rotation.ming: the default mode writes it and mode 1 copies it over the image.
 */
public final class ImageEditor implements RunnerCallback, ObservableOnSubscribe<Object> {
    public final int mode;
    public final ActivityImage activity;

    public ImageEditor(ActivityImage activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // app.core.RunnerCallback
    public final void onResult(String result, boolean success) {
        ActivityImage activityImage = this.activity;
        // The event carries the path read before removal, so it has to be posted first.
        if (success) {
            EventBus eventBus = EventBus.getDefault();
            ImagePreviewData constants = RuntimeState.instance.previewData;
            eventBus.post(new FileChangeEvent(((FileItem) ((List) constants.items).get(constants.index)).path, null));
            Toaster.show("\u5220\u9664\u6210\u529f");
            // Deleting the last image closes the viewer.
            if (((List) RuntimeState.instance.previewData.items).size() == 1) {
                activityImage.finish();
                return;
            }
            // The index is left as it is, so the following image moves into the same slot.
            ImagePreviewData constants2 = RuntimeState.instance.previewData;
            ((List) constants2.items).remove(constants2.index);
            activityImage.loadCurrentImage();
            return;
        }
        Toaster.show("\u5220\u9664\u5931\u8d25");
    }

    @Override // ObservableOnSubscribe
    public final void subscribe(ObservableEmitter<Object> emitter) throws IOException {
        ActivityImage activityImage = this.activity;
        switch (this.mode) {
            case 1:
                ImagePreviewData constants3 = RuntimeState.instance.previewData;
                String lowerName = ((FileItem) ((List) constants3.items).get(constants3.index)).name.toLowerCase();
                ImagePreviewData constants4 = RuntimeState.instance.previewData;
                String path = ((FileItem) ((List) constants4.items).get(constants4.index)).path;
                // Precondition: the path contains a dot. With none, lastIndexOf gives -1 and
                // substring throws.
                String stem = path.substring(0, path.lastIndexOf("."));
                String targetPath;
                // a.jpg and a.jpeg both get .jpg, and b.webp gets .png. This is the same name test
                // the default mode uses to pick the format it wrote.
                if (!lowerName.endsWith(".jpg") && !lowerName.endsWith(".jpeg")) {
                    targetPath = stem + ".png";
                } else {
                    targetPath = stem + ".jpg";
                }
                // single quotes in the target path are escaped for the shell
                BackgroundExecutor.command("\\cp -R '" + activityImage.context.getCacheDir() + "/rotation.ming' '"
                        + targetPath.replace("'", "'\\''") + "'").exec();
                // The shell result is not checked; whether a file exists at targetPath decides
                // success.
                if (ActionHelper.fileExists(targetPath)) {
                    MyDb.addFile(targetPath);
                    ImagePreviewData constants5 = RuntimeState.instance.previewData;
                    // The same path means the image was overwritten in place. Otherwise the old
                    // file and its database row are dropped and the list entry is replaced.
                    if (targetPath.equals(((FileItem) ((List) constants5.items).get(constants5.index)).path)) {
                        EventBus.getDefault().post(new FileChangeEvent(targetPath));
                    } else {
                        ImagePreviewData constants6 = RuntimeState.instance.previewData;
                        String oldPath = ((FileItem) ((List) constants6.items).get(constants6.index)).path;
                        ShellRunner.deletePath(oldPath);
                        RemoteShell fileDao = MyDb.instance.fileDao();
                        ImagePreviewData constants7 = RuntimeState.instance.previewData;
                        fileDao.deletePath(((FileItem) ((List) constants7.items).get(constants7.index)).path);
                        FileItem fileItem = new FileItem(targetPath);
                        // This event reads the old path from the list, so it must come before the
                        // set below.
                        EventBus eventBus = EventBus.getDefault();
                        ImagePreviewData constants8 = RuntimeState.instance.previewData;
                        eventBus.post(new FileChangeEvent(((FileItem) ((List) constants8.items).get(constants8.index)).path, fileItem));
                        ImagePreviewData constants9 = RuntimeState.instance.previewData;
                        ((List) constants9.items).set(constants9.index, fileItem);
                    }
                    emitter.onComplete();
                    return;
                }
                emitter.onError(new Throwable("\u4fdd\u5b58\u5931\u8d25"));
                return;
            default:
                ImagePreviewData constants = RuntimeState.instance.previewData;
                // decodeFile returns null for an undecodable image, and getWidth then throws out
                // of process.
                Bitmap source = BitmapFactory.decodeFile(((FileItem) ((List) constants.items).get(constants.index)).path);
                Matrix matrix = new Matrix();
                matrix.postRotate(activityImage.rotation);
                Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                FileOutputStream out = new FileOutputStream(new File(activityImage.context.getCacheDir() + "/rotation.ming"));
                ImagePreviewData constants2 = RuntimeState.instance.previewData;
                String lowerCaseName = ((FileItem) ((List) constants2.items).get(constants2.index)).name.toLowerCase();
                // The format follows the name, so the cached bytes match the extension mode 1
                // copies them under. Quality is 100.
                if (!lowerCaseName.endsWith(".jpg") && !lowerCaseName.endsWith(".jpeg")) {
                    rotated.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                out.flush();
                out.close();
                emitter.onComplete();
                return;
        }
    }
}

/*
 * Does the background work for rotating the current preview image, and handles the result of
 * removing the current file. Any mode other than 1 decodes the image at previewData.index, rotates
 * it by activity.rotation and writes it to the cache file rotation.ming. Mode 1 copies that cache
 * file over the image through a shell command and updates the file table, listeners and the
 * preview list. Both modes read the same shared index, so the rotate step must finish before the
 * save step, and the index must stay put in between. onResult posts a change event with a null
 * replacement, then shrinks the preview list or closes the viewer.
 */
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

public final class ImageEditor implements RunnerCallback, ObservableOnSubscribe<Object> {
    public final int mode;
    public final ActivityImage activity;

    public ImageEditor(ActivityImage activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // RunnerCallback
    public final void onResult(String result, boolean success) {
        ActivityImage activityImage = this.activity;
        if (success) {
            EventBus eventBus = EventBus.getDefault();
            ImagePreviewData preview = RuntimeState.instance.previewData;
            // The event carries the path of the removed item and no replacement. It is posted
            // before the item leaves the list, while the index still points at it.
            eventBus.post(new FileChangeEvent(((FileItem) ((List) preview.items).get(preview.index)).path, null));
            Toaster.show("\u5220\u9664\u6210\u529f");
            // Deleting the last image closes the viewer.
            if (((List) preview.items).size() == 1) {
                activityImage.finish();
                return;
            }
            ((List) preview.items).remove(preview.index);
            // The index is left unchanged, so the item that follows slides into the same slot and
            // is loaded next.
            activityImage.loadCurrentImage();
            return;
        }
        Toaster.show("\u5220\u9664\u5931\u8d25");
    }

    @Override // ObservableOnSubscribe
    public final void subscribe(ObservableEmitter<Object> emitter) throws IOException {
        ActivityImage activityImage = this.activity;
        ImagePreviewData preview = RuntimeState.instance.previewData;
        switch (this.mode) {
            case 1:
                String lowerName = ((FileItem) ((List) preview.items).get(preview.index)).name.toLowerCase();
                String path = ((FileItem) ((List) preview.items).get(preview.index)).path;
                String stem = path.substring(0, path.lastIndexOf("."));
                String targetPath;
                // Only .jpg and .jpeg names keep a JPEG target, normalised to .jpg. Every other
                // extension is saved as .png, matching the format used when rotation.ming was
                // written. For example, photo.JPEG becomes photo.jpg and scan.bmp becomes
                // scan.png.
                if (!lowerName.endsWith(".jpg") && !lowerName.endsWith(".jpeg")) {
                    targetPath = stem + ".png";
                } else {
                    targetPath = stem + ".jpg";
                }
                // single quotes in the target path are escaped for the shell
                BackgroundExecutor.command("\\cp -R '" + activityImage.context.getCacheDir() + "/rotation.ming' '"
                        + targetPath.replace("'", "'\\''") + "'").exec();
                // Success is judged by whether the target file exists after the copy, not by the
                // command's result.
                if (ActionHelper.fileExists(targetPath)) {
                    MyDb.addFile(targetPath);
                    // When the extension did not change, the original file was overwritten in
                    // place, so only a change event for that path is posted.
                    if (targetPath.equals(((FileItem) ((List) preview.items).get(preview.index)).path)) {
                        EventBus.getDefault().post(new FileChangeEvent(targetPath));
                    } else {
                        // Otherwise the extension changed; for example, a.jpeg was saved as a.jpg.
                        // The old file is deleted on disk and from the file table, and listeners
                        // get an old-to-new event. The list slot is then replaced, so the viewer
                        // and later saves see the new path.
                        String oldPath = ((FileItem) ((List) preview.items).get(preview.index)).path;
                        ShellRunner.deletePath(oldPath);
                        RemoteShell fileDao = MyDb.instance.fileDao();
                        fileDao.deletePath(((FileItem) ((List) preview.items).get(preview.index)).path);
                        FileItem fileItem = new FileItem(targetPath);
                        EventBus eventBus = EventBus.getDefault();
                        eventBus.post(new FileChangeEvent(((FileItem) ((List) preview.items).get(preview.index)).path, fileItem));
                        ((List) preview.items).set(preview.index, fileItem);
                    }
                    emitter.onComplete();
                    return;
                }
                emitter.onError(new Throwable("\u4fdd\u5b58\u5931\u8d25"));
                return;
            default:
                // decodeFile returns null for a file it cannot read. createBitmap then throws, and
                // Observable.create routes exceptions thrown by subscribe to onError.
                Bitmap source = BitmapFactory.decodeFile(((FileItem) ((List) preview.items).get(preview.index)).path);
                Matrix matrix = new Matrix();
                matrix.postRotate(activityImage.rotation);
                // The filter flag smooths the rotated pixels. For 90 or 270 degrees, the output's
                // width and height are swapped.
                Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                // The same cache file is overwritten on each rotation, so it holds the most recent
                // rotated image for mode 1 to copy.
                FileOutputStream out = new FileOutputStream(new File(activityImage.context.getCacheDir() + "/rotation.ming"));
                String lowerCaseName = ((FileItem) ((List) preview.items).get(preview.index)).name.toLowerCase();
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

package app.preview;

import app.core.RunnerCallback;
import app.core.ShellResult;
import app.core.Toasts;
import app.exec.ShellCallback;
import app.filebrowser.MenuItem;
import com.weltatro.appmanage.ui.ShellActivity;
import com.weltatro.appmanage.ui.StartActivity;

/**
 * Kind 4 is the image viewer's list and current index; kinds 8 and 9 are result callbacks for
 * row index of target.
 */
public final class ImagePreviewData implements RunnerCallback, ShellCallback {
    public final int kind;
    public final Object target;
    public int index;
    public Object items;

    public ImagePreviewData(int index, Object items, int kind) {
        this.kind = kind;
        this.target = null;
        this.index = index;
        this.items = items;
    }

    public ImagePreviewData(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public void onResult(String message, boolean success) {
        switch (this.kind) {
            case 9: {
                // a boot receiver turned on ("已启用") or off ("已禁用") through the runner: its row shows the new state
                StartActivity activity = (StartActivity) this.target;
                android.content.pm.ResolveInfo info = (android.content.pm.ResolveInfo) activity.appAdapter.items.get(this.index);
                if (success) {
                    info.activityInfo.enabled = message.equals("已启用");
                    Toasts.showSuccess(message);
                } else {
                    Toasts.showError(message);
                }
                activity.appAdapter.refreshItem(this.index);
                break;
            }
        }
    }

    @Override
    public void onCommandResult(ShellResult result) {
        switch (this.kind) {
            case 8: {
                // ShellActivity's local command: the button gets its label back, the output is shown
                ShellActivity activity = (ShellActivity) this.target;
                activity.commandAdapter.setItem(this.index, new MenuItem("Linux命令"));
                activity.outputView.setText(String.join("\n", result.getOutput()));
                break;
            }
        }
    }
}

/*
 * Applies the result of a shell call that toggled one permission row in a PermissionDialog. On
 * success it flips the item's allowed flag and refreshes only that row. Mode 0 leaves statusText
 * as it is, while any other mode also sets it to the allowed or denied label. On failure the item
 * is unchanged and the runner's message is toasted.
 */
package app.dialog;

import app.filebrowser.PermissionItem;
import app.core.RunnerCallback;
import app.core.Toasts;

public final class PermissionToggleCallback implements RunnerCallback {
    public final int mode;
    public final PermissionDialog owner;
    public final PermissionItem item;
    public final int position;

    @Override // RunnerCallback
    public final void onResult(String message, boolean success) {
        switch (this.mode) {
            case 0:
                if (success) {
                    item.allowed = !item.allowed;
                    // position must be the item's index in the adapter, or a different row is
                    // redrawn.
                    owner.adapter.refreshItem(this.position);
                } else {
                    Toasts.showMessage(message, false);
                }
                return;
            default:
                if (success) {
                    boolean allowed = !item.allowed;
                    item.allowed = allowed;
                    item.statusText = allowed ? "已允许" : "已拒绝";
                    owner.adapter.refreshItem(this.position);
                } else {
                    Toasts.showMessage(message, false);
                }
                return;
        }
    }

    public PermissionToggleCallback(PermissionDialog owner, PermissionItem item, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }
}

package app.dialog;

import app.filebrowser.PermissionItem;
import app.core.RunnerCallback;
import app.core.Toasts;

public final class PermissionToggleCallback implements RunnerCallback {
    public final int mode;
    public final PermissionDialog owner;
    public final PermissionItem item;
    public final int position;

    /**
     * On success the item is flipped locally rather than re-read, so it stays correct only if the
     * shell change really toggled it. A failure leaves the item untouched. Mode 0 flips only the
     * flag, and any other mode also rewrites the status text.
     */
    @Override // app.shell.RunnerCallback
    public final void onResult(String str, boolean z) {
        PermissionItem permissionItem = this.item;
        switch (this.mode) {
            case 0:
                PermissionDialog permissionDialog2 = this.owner;
                if (z) {
                    permissionItem.allowed = !permissionItem.allowed;
                    permissionDialog2.adapter.refreshItem(this.position);
                } else {
                    Toasts.showMessage(str, false);
                }
                return;
            default:
                PermissionDialog permissionDialog22 = this.owner;
                if (z) {
                    boolean z3 = !permissionItem.allowed;
                    permissionItem.allowed = z3;
                    permissionItem.statusText = z3 ? "已允许" : "已拒绝";
                    permissionDialog22.adapter.refreshItem(this.position);
                } else {
                    Toasts.showMessage(str, false);
                }
                return;
        }
    }

    public PermissionToggleCallback(PermissionDialog permissionDialog2, PermissionItem permissionItem, int i, int i2) {
        this.mode = i2;
        this.owner = permissionDialog2;
        this.item = permissionItem;
        this.position = i;
    }
}

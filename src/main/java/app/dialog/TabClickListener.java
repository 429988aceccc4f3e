package app.dialog;

import android.view.View;

import java.util.ArrayList;

import app.core.AppRunner;

/**
 * Switches between the full permission list (mode 0) and the per-app appops list (any other mode).
 */
public final class TabClickListener implements View.OnClickListener {
    public final int mode;
    public final PermissionDialog owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PermissionDialog permissionDialog2;
        ArrayList arrayList;
        switch (this.mode) {
            case 0:
                permissionDialog2 = this.owner;
                permissionDialog2.allButton.setActivated(true);
                permissionDialog2.appButton.setActivated(false);
                permissionDialog2.adapter.setItems(permissionDialog2.allItems);
                return;
            default:
                permissionDialog2 = this.owner;
                permissionDialog2.allButton.setActivated(false);
                permissionDialog2.appButton.setActivated(true);
                arrayList = permissionDialog2.appItems;
                // Emptied before the new query so entries from a previous query are not mixed with
                // new ones.
                arrayList.clear();
                permissionDialog2.adapter.setItems(arrayList);
                AppRunner.instance.i("cmd appops get " + permissionDialog2.packageName, new AppOpsReader(permissionDialog2));
                return;
        }
    }

    public TabClickListener(PermissionDialog permissionDialog2, int i) {
        this.mode = i;
        this.owner = permissionDialog2;
    }
}

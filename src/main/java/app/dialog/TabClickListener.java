/*
 * Switches a PermissionDialog between its two tabs by activating one button and deactivating the
 * other. Mode 0 shows allItems. Any other mode clears appItems, shows the list, and runs "cmd
 * appops get" for the package asynchronously, with AppOpsReader handling the output.
 */
package app.dialog;

import android.view.View;

import app.exec.ShellRunner;

public final class TabClickListener implements View.OnClickListener {
    public final int mode;
    public final PermissionDialog owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                owner.allButton.setActivated(true);
                owner.appButton.setActivated(false);
                owner.adapter.setItems(owner.allItems);
                return;
            default:
                owner.allButton.setActivated(false);
                owner.appButton.setActivated(true);
                // The cleared list is set on the adapter first, so the tab shows empty while the
                // command runs.
                owner.appItems.clear();
                owner.adapter.setItems(owner.appItems);
                ShellRunner.instance.runAsync("cmd appops get " + owner.packageName, new AppOpsReader(owner));
                return;
        }
    }

    public TabClickListener(PermissionDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}

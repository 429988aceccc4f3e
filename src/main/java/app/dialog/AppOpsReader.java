package app.dialog;

import app.core.CommandCallback;
import app.core.CommandResult;
import app.filebrowser.PermissionItem;

/**
 * Reads the "cmd appops get" answer (lines such as "CAMERA: allow; time=...") into the app-ops tab
 * of a PermissionDialog.
 */
public final class AppOpsReader implements CommandCallback {
    public final PermissionDialog dialog;

    public AppOpsReader(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCommand(CommandResult result) {
        for (String line : result.lines) {
            int colon = line.indexOf(": ");
            if (colon > 0 && line.substring(0, colon).matches("[A-Z0-9_]+")) {
                String mode = line.substring(colon + 2).split(";")[0].trim();
                this.dialog.appItems.add(new PermissionItem(line.substring(0, colon), mode.startsWith("allow"), mode));
            }
        }
        this.dialog.adapter.setItems(this.dialog.appItems);
    }
}

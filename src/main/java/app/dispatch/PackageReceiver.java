/*
 * Routes Android broadcasts by a kind number fixed at construction; only kind 2 acts, turning
 * package install, replace, remove and change broadcasts into updateAppInfo calls on the
 * HomeActivity passed as the first argument. Any other kind or action is ignored.
 */
package app.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltatro.appmanage.ui.HomeActivity;

public final class PackageReceiver extends BroadcastReceiver {
    public final int kind;
    private final Object[] args;

    public PackageReceiver(int kind, Object... args) {
        this.kind = kind;
        this.args = args;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 2: {
                // package broadcasts: "package:<name>" keeps HomeActivity's app lists in step
                String action = intent.getAction();
                // The data string has the form "package:<name>", and the 8-character prefix is cut
                // off, so "package:com.app" gives "com.app".
                String packageName = intent.getDataString().substring(8);
                HomeActivity home = (HomeActivity) this.args[0];
                // Added and replaced both map to code 0, removed to 1 and changed to 2.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    home.updateAppInfo(0, packageName);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    home.updateAppInfo(1, packageName);
                } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                    home.updateAppInfo(2, packageName);
                }
                break;
            }
        }
    }
}

/*
 * Shared entry point that answers whether an ADB shell is connected and whether root is usable.
 */
package app.core;

import app.filelist.RemoteShell;

public final class RootChecker {
    public static final RootChecker instance = new RootChecker();
    public static RemoteShell shell = new RemoteShell();

    public boolean isAdbConnected() {
        return shell.isConnected();
    }

    public boolean isRooted() {
        return ActionHelper.deviceEnv.hasRoot();
    }
}

/*
 * Stand-in for the XXPermissions library's OnPermissionCallback (com.hjq.permissions), written from this
 * project's callers: the result of XXPermissions.request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** permissions: those granted; allGranted: every requested permission was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** permissions: those refused; never: the system will not ask again for at least one of them. */
    void onDenied(List<String> permissions, boolean never);
}

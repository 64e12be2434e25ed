/*
 * Wraps Context.checkPermission with this process's own pid and uid, so it gives the same answer
 * as a self-permission check.
 */
package app.compat;

import android.content.Context;
import android.os.Process;

/**
 * Permission checks for this process; 0 is PERMISSION_GRANTED.
 */
public final class PermissionCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

/*
 * Lets work that needs a permission resume later, once the user has answered.
 */
package app.bluetooth;

/**
 * Told once whether a runtime permission is granted.
 */
public interface PermissionCallback {
    void onPermissionResult(String permission, boolean granted);
}

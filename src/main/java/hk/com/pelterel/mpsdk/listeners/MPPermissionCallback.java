/*
 * Callback telling whether a permission was granted or denied, and if permanently.
 */
package hk.com.pelterel.mpsdk.listeners;

public interface MPPermissionCallback {
    void onGranted(String permission);
    void onDenied(String permission, boolean isPermanentlyDenied);
}

/*
 * Dialog click listener that finishes the stored permission callback with code 0, whatever button
 * triggered it. It is the counterpart of PermissionDialogOkListener, which sends 2.
 */
package app.logging;

import android.content.DialogInterface;

import hk.com.pelterel.mpsdk.utils.android.MPPermissionHelper;

public final class PermissionDialogSettingsListener implements DialogInterface.OnClickListener {

    public final MPPermissionHelper.MiniAppPermissionCallback callback;

    public PermissionDialogSettingsListener(MPPermissionHelper.MiniAppPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onFinished(0);
    }
}

/*
 * Dialog click listener that finishes the stored permission callback with code 2 on any click,
 * whichever button fired it. PermissionDialogSettingsListener does the same with code 0.
 */
package app.logging;

import android.content.DialogInterface;

import hk.com.pelterel.mpsdk.utils.android.MPPermissionHelper;

public final class PermissionDialogOkListener implements DialogInterface.OnClickListener {

    public final MPPermissionHelper.MiniAppPermissionCallback callback;

    public PermissionDialogOkListener(MPPermissionHelper.MiniAppPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onFinished(2);
    }
}

/*
 * Shows a permission question, or replays an earlier answer, and runs on the main thread after
 * showPermissionRationale posts it. If stored settings already hold an answer for the permission
 * key, the callback is called at once and no dialog appears. Otherwise an AlertDialog with a
 * title, message and buttons in the current language is shown. Its button listeners report to a
 * DialogResultCallback, which saves the answer and then calls the callback. The fields are public
 * because DialogResultCallback reads them.
 */
package hk.com.pelterel.mpsdk.utils.android;

import app.logging.PermissionDialogOkListener;
import app.logging.PermissionDialogSettingsListener;
import app.model.PermissionSettings;

import android.app.AlertDialog;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPConfig;

public final class PermissionDialogRunnable implements Runnable {
    public final MPInterface mpi;
    public final String permission;
    public final MPPermissionHelper.MiniAppPermissionHandlerCallback callback;
    public final String title;

    @Override
    public void run() {
        // With no stored settings, the dialog is always shown.
        PermissionSettings permissions = PermissionSettings.loadPermissions(mpi);

        if (permissions != null) {
            int currentState = -1;
            // This mapping of keys to fields must match updatePermissionState. An unknown key
            // keeps -1 and so shows the dialog.
            switch (permission) {
                case "camera":
                    currentState = permissions.permissionState;
                    break;
                case "cameraStorage":
                    currentState = permissions.rationaleCount;
                    break;
                case "LocationData":
                    currentState = permissions.requestCount;
                    break;
            }

            // A stored answer skips the dialog
            if (currentState > -1) {
                // For example, a stored 1 calls onAccepted and a stored 0 calls onDeclined.
                if (currentState == 0) {
                    callback.onDeclined();
                } else {
                    callback.onAccepted();
                }
                return;
            }
        }


        // Wraps this runnable, so that the later answer can reach its permission, mpi and
        // callback.
        DialogResultCallback resultCallback = new DialogResultCallback(this);

        String btnOK = MPConfig.getAccept(mpi.getLanguage());
        String btnRefuse = MPConfig.getDecline(mpi.getLanguage());


        // The title is also passed into the question text for the message.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(mpi.getActivity())
                        .setTitle(title)
                        .setMessage(MPConfig.getPermissionQuestion(mpi.getLanguage(), title))
                        .setPositiveButton(btnOK, new PermissionDialogOkListener(resultCallback))
                        .setNegativeButton(btnRefuse, new PermissionDialogSettingsListener(resultCallback));


        // show returns at once, and the answer arrives later through resultCallback.
        builder.show();
    }

    public PermissionDialogRunnable(MPInterface mpi, String permission, MPPermissionHelper.MiniAppPermissionHandlerCallback callback, String title) {
        this.mpi = mpi;
        this.permission = permission;
        this.callback = callback;
        this.title = title;
    }
}

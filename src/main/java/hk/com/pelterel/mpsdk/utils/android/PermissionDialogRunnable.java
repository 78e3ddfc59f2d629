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
        PermissionSettings permissions = PermissionSettings.loadPermissions(mpi);

        if (permissions != null) {
            int currentState = -1;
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
                if (currentState == 0) {
                    callback.onDeclined();
                } else {
                    callback.onAccepted();
                }
                return;
            }
        }


        String finalTitle = title;
        MPInterface mpInterface = mpi;
        DialogResultCallback callback = new DialogResultCallback(this);

        String btnOK = MPConfig.getAccept(mpInterface.getLanguage());
        String btnRefuse = MPConfig.getDecline(mpInterface.getLanguage());


        AlertDialog.Builder builder =
                new AlertDialog.Builder(mpInterface.getActivity())
                        .setTitle(finalTitle)
                        .setMessage(MPConfig.getPermissionQuestion(mpInterface.getLanguage(), finalTitle))
                        .setPositiveButton(btnOK, new PermissionDialogOkListener(callback))
                        .setNegativeButton(btnRefuse, new PermissionDialogSettingsListener(callback));


        builder.show();
    }

    public PermissionDialogRunnable(MPInterface mpi, String permission, MPPermissionHelper.MiniAppPermissionHandlerCallback callback, String title) {
        this.mpi = mpi;
        this.permission = permission;
        this.callback = callback;
        this.title = title;
    }
}

/*
 * Carries a permission dialog's answer back to its PermissionDialogRunnable. It first saves the
 * result under the runnable's permission key. It then calls onDeclined for 0 and onAccepted for
 * any positive result, and calls neither for a negative one.
 */
package hk.com.pelterel.mpsdk.utils.android;

public class DialogResultCallback implements MPPermissionHelper.MiniAppPermissionCallback {

    public final PermissionDialogRunnable runnable;

    public DialogResultCallback(PermissionDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFinished(int result) {
        MPPermissionHelper.updatePermissionState(runnable.permission, result, runnable.mpi);
        if (result > -1) {
            if (result == 0) {
                runnable.callback.onDeclined();
            } else {
                runnable.callback.onAccepted();
            }
        }
    }
}

/*
 * Permission listener that sends each Dexter callback on to the MPInterface. Each callback is
 * first posted to the main looper, because Dexter may call it from another thread and the UI
 * methods on mpInterface run on the main thread. Each callback builds its arguments inside the
 * posted Runnable and then makes a single call on mpInterface.
 */
package app.permission;

import android.os.Handler;
import android.os.Looper;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;

import hk.com.pelterel.mpsdk.MPInterface;

/**
 * This permission listener implements callbacks from {@link SinglePermissionListener} but executing each
 * of them on the application main thread
 */
public class MainThreadPermissionListener extends SinglePermissionListener {
    
    /**
     * The handler is bound to the main looper, so posted runnables run on the UI thread no matter
     * which thread the callback came from.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    
    public MainThreadPermissionListener(MPInterface mpInterface) {
       super(mpInterface);
    }
    
    @Override
    public void onPermissionDenied(final PermissionDeniedResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null response is reported as an empty permission name that is not permanently
                // denied.
                String permissionName = (response == null) ? "" : response.getPermissionName();
                boolean isPermanentlyDenied = (response != null) && response.isPermanentlyDenied();
                mpInterface.showPermissionDenied(permissionName, isPermanentlyDenied);
            }
        });
    }
    
    @Override
    public void onPermissionGranted(final PermissionGrantedResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String permissionName = (response == null) ? "" : response.getPermissionName();
                mpInterface.showPermissionGranted(permissionName);
            }
        });
    }
    
    @Override
    public void onPermissionRationaleShouldBeShown(final PermissionRequest permission,
                                                   final PermissionToken permissionToken) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The Dexter token is passed on so the rationale UI can continue or cancel the
                // pending request. The PermissionRequest argument is not used.
                mpInterface.showPermissionRationale(permissionToken);
            }
        });
    }
}

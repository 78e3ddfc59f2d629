/*
 * Base single-permission listener for Dexter that holds the MPInterface and does nothing in any
 * callback. Subclasses such as MainThreadPermissionListener override the callbacks to do the
 * actual work.
 */
package app.permission;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import hk.com.pelterel.mpsdk.MPInterface;

public class SinglePermissionListener implements PermissionListener {
    
    /**
     * The field is final and visible to subclasses, which use it from their posted runnables.
     */
    public final MPInterface mpInterface;
    
    public SinglePermissionListener(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }
    
    /**
     * Does nothing here; a denial is only reported when a subclass overrides this method.
     */
    public void onPermissionDenied(final PermissionDeniedResponse response) {
    
    }
    
    
    public void onPermissionGranted(final PermissionGrantedResponse response) {
    
    }
    
    
    public void onPermissionRationaleShouldBeShown(final PermissionRequest permission,
                                                   final PermissionToken permissionToken) {
        
    }
}

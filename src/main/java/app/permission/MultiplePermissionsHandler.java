/*
 * Dexter listener for requests that ask for several permissions at once, reporting the outcome
 * through MPInterface. A rationale request passes only the token on. A finished check produces
 * exactly one call: showPermissionGranted when every permission was granted, or
 * showPermissionDenied otherwise. Either way, the permission names are joined into one
 * comma-separated string, and each name is followed by a comma.
 */
package app.permission;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import hk.com.pelterel.mpsdk.MPInterface;

import java.util.List;

public class MultiplePermissionsHandler implements MultiplePermissionsListener {
    
    public final MPInterface mpInterface;
    
    
    /**
     * Constructor
     *
     * @param mpInterface Interface to main app
     */
    public MultiplePermissionsHandler(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }
    
    
    /**
     * Show the rationale for the requested permissions
     *
     * @param list            a list of permission requests for rationale
     * @param permissionToken permission token
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // The list of permission requests is not passed on; only the token goes to the rationale
        // UI.
        mpInterface.showPermissionRationale(permissionToken);
    }
    
    
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        
        // For example, if CAMERA and RECORD_AUDIO are both granted, the reported string is
        // "android.permission.CAMERA,android.permission.RECORD_AUDIO," with a trailing comma.
        if (report.areAllPermissionsGranted()) {
            StringBuilder permissionName = new StringBuilder();
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                if (response != null) {
                    permissionName.append(response.getPermissionName());
                    permissionName.append(",");
                }
            }
            
            mpInterface.showPermissionGranted(permissionName.toString());
        } else {
            // In a mixed result, only the denied names are reported; the permissions that were
            // granted are left out of this call.
            StringBuilder permissionName = new StringBuilder();
            boolean isPermanentlyDenied = false;
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                if (response != null) {
                    permissionName.append(response.getPermissionName());
                    permissionName.append(",");
                    // One permanently denied permission is enough to make the flag true for the
                    // whole report.
                    if (response.isPermanentlyDenied()) {
                        isPermanentlyDenied = true;
                    }
                }
            }
            
            mpInterface.showPermissionDenied(permissionName.toString(), isPermanentlyDenied);
        }
    
    }
}

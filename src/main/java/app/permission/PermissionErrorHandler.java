/*
 * Receives errors from Dexter's permission request flow, logs them under the "Dexter" tag, and
 * passes the error text to the mini app page as a permission-denied native API error.
 */
package app.permission;

import android.util.Log;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;

/**
 * The error handler for permission requests
 */

public class PermissionErrorHandler implements PermissionRequestErrorListener {
    
    public final MPInterface mpInterface;
    
    
    public PermissionErrorHandler(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }
    
    
    @Override
    public void onError(DexterError error) {
        Log.e("Dexter", "There was an error: " + error.toString());
        // The error text goes through the JavaScript interface, so the page gets a response
        // instead of waiting for a permission result that will not come.
        mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse(error.toString()));
    }
}

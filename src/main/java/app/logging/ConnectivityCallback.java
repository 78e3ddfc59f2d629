/*
 * Permission callback that, once connectivity access is granted, records the current network name
 * on its owning handler and may report it to page JavaScript. A denial becomes a permission-denied
 * error for the Connectivity feature.
 */
package app.logging;

import hk.com.pelterel.mpsdk.listeners.MPPermissionCallback;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;

public class ConnectivityCallback implements MPPermissionCallback {
    public final NativeMediaHandler owner;

    public ConnectivityCallback(NativeMediaHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted(String action) {

        owner.connectivity = AppLog.getNetworkName(owner.mpInterface);


        // The name is stored before this check, so owner.connectivity is refreshed even while
        // connectivity events are disabled.
        if(owner.connectivityEnabled)
        owner.mpInterface.getMpJavascriptInterface()
                .evaluateJs("onConnectivityChanged('" + owner.connectivity + "')");

    }

    @Override
    public void onDenied(String action, boolean doNotAskAgain) {
        owner.mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse(action,"Connectivity"));

    }
}

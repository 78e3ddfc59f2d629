/*
 * Runs on every connectivity broadcast. It always stores the current network name on the
 * controller shared through the JavaScript interface. It calls the page's onConnectivityChanged
 * only while connectivityEnabled is set, so the stored name stays current even while the page is
 * not listening.
 */
package app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging.AppLog;
import app.logging.NativeMediaHandler;

import hk.com.pelterel.mpsdk.MPInterface;

/**
 * Connectivity change receiver: passes the current network name to the MiniApp while the page
 * listens for changes.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    public final MPInterface mpInterface;

    public ConnectivityReceiver(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NativeMediaHandler controller = mpInterface.getMpJavascriptInterface().controller;
        controller.connectivity = AppLog.getNetworkName(mpInterface);
        if (controller.connectivityEnabled) {
            mpInterface.getMpJavascriptInterface().evaluateJs("onConnectivityChanged('" + controller.connectivity + "')");
        }
    }
}

/*
 * Handles the second step of starting location tracking. Once the system permission is granted, it
 * shows the app's own rationale dialog. Only on acceptance does it subscribe the given callback to
 * high-accuracy updates delivered on the main looper. A system denial reports the permission
 * string it was given, while declining the rationale reports "LocationData". Both send "Location"
 * as the feature name in the error to the page, and the client and callback are used exactly as
 * passed in.
 */
package app.bridge;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.listeners.MPPermissionCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;
import hk.com.pelterel.mpsdk.utils.android.MPPermissionHelper;

/**
 * Location permission outcome: after the permission and the in-app rationale, location updates
 * go to the callback on the main thread. Either refusal reports a permission-denied error for
 * "Location".
 */
public final class LocationTracker implements MPPermissionCallback {

    public final MPInterface mpInterface;
    public final FusedLocationProviderClient locationClient;
    public final LocationCallback locationCallback;

    public LocationTracker(MPInterface mpInterface, FusedLocationProviderClient locationClient, LocationCallback locationCallback) {
        this.mpInterface = mpInterface;
        this.locationClient = locationClient;
        this.locationCallback = locationCallback;
    }

    @Override
    public void onGranted(String permission) {
        // The rationale text is chosen by the MiniApp's language, and the user's answer arrives
        // later through the anonymous handler below.
        MPPermissionHelper.showPermissionRationale(mpInterface, "LocationData", MPConfig.getLocationPermissionName(mpInterface.getLanguage()), new MPPermissionHelper.MiniAppPermissionHandlerCallback() {
            // This path runs only from onGranted, that is, after the system permission was
            // granted.
            @SuppressLint("MissingPermission")
            @Override
            public void onAccepted() {
                // Updates every 10 seconds until stopLocationService removes the callback.
                LocationRequest locationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(10000);
                // The main looper makes onLocationResult run on the UI thread, which is where it
                // calls evaluateJs.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }

            @Override
            public void onDeclined() {
                mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse("LocationData", "Location"));
            }
        });
    }

    @Override
    public void onDenied(String permission, boolean isPermanentlyDenied) {
        // isPermanentlyDenied is not consulted, so a one-time denial and a permanent denial send
        // the same error.
        mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse(permission, "Location"));
    }
}

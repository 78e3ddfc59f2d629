/*
 * Receives fused location batches. While the controller's locationEnabled flag is on, it calls the
 * page's onLocationObtained once per location, in the order the batch delivers them. With the flag
 * off, the whole batch is dropped.
 */
package app.bridge;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import hk.com.pelterel.mpsdk.MPInterface;

/**
 * Location updates: sends each location to the MiniApp while location tracking is on.
 */
public final class LocationCallbackImpl extends LocationCallback {

    public final MPInterface mpInterface;

    public LocationCallbackImpl(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (!mpInterface.getMpJavascriptInterface().controller.locationEnabled) {
            return;
        }
        for (Location location : locationResult.getLocations()) {
            // Coordinates are sent as quoted strings, e.g. {"latitude": "22.3",
            // "longitude":"114.1"}, so the page receives text rather than numbers.
            String position = "{\"latitude\": \"" + location.getLatitude() + "\", \"longitude\":\"" + location.getLongitude() + "\"}";
            mpInterface.getMpJavascriptInterface().evaluateJs("onLocationObtained(" + position + ")");
        }
    }
}

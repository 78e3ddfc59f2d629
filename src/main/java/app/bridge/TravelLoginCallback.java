/*
 * Handles the travel login response. It parses the JSON result; on success it hands the userId to
 * UserIdManager for encryption and stores the mobile number in UserIdManager's static field, and
 * on failure it reports a network error. UserIdManager.syncUserId creates it and reuses it.
 */
package app.bridge;

import android.util.Log;

import app.logging.AppLog;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.listeners.MPNetworkCallback;
import hk.com.pelterel.mpsdk.model.MPTravelApiResponse;

/**
 * Callback for the travel login request; encrypts the returned userId and stores the mobile number.
 */
public final class TravelLoginCallback implements MPNetworkCallback {

    public final MPInterface mpInterface;

    public TravelLoginCallback(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @Override
    public void onFinished(String code, String results) {
        MPTravelApiResponse travelMp = MPTravelApiResponse.fromJson(results);
        AppLog.logInfo("", "onFinished: " + travelMp.toJson());
        Log.d("", "OnFinished: " + code);
        // Success needs both code 200 and a success field of true, each compared ignoring case; a
        // null userId or mobile number is skipped.
        if ("200".equalsIgnoreCase(code) && "true".equalsIgnoreCase(travelMp.getSuccess())) {
            String userId = travelMp.getUserId();
            if (userId != null) {
                UserIdManager.encryptAndSetUserId(userId, mpInterface);
            }
            String mobile = travelMp.getMobileNumber();
            if (mobile != null) {
                UserIdManager.mobileNumber = mobile;
            }
        } else {
            Log.d("", "OnError: " + travelMp.getError_code());
            // The code and the raw results are joined into one error message.
            AppLog.sendNetworkError(mpInterface, code + "" + results);
        }
    }
}

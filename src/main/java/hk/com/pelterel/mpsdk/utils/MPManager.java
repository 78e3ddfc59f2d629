/*
 * Starts MPChildActivity for a MiniAppItem, with the caller's MPInterface as the host. The user
 * id, token, device id and language come from the interface, and a non-empty user id or token on
 * the item replaces the interface's value. Everything is packed into one Bundle under fixed string
 * keys and started for a result. When the host is an MPFragment, its callback is registered on
 * MPActivity before the launch.
 */
package hk.com.pelterel.mpsdk.utils;

import app.logging.AppLog;

import android.content.Intent;
import android.os.Bundle;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.activities.MPActivity;
import hk.com.pelterel.mpsdk.activities.MPChildActivity;
import hk.com.pelterel.mpsdk.fragment.MPFragment;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MiniAppItem;

public class MPManager {

    public static final String TAG = hk.com.pelterel.mpsdk.utils.MPManager.class.getName();

    /***
     * Display child mp
     *
     * @param mpItem
     */
    public static void displayChild(MiniAppItem mpItem, MPInterface mpInterface) {
        // Set User Id from External source
        String userId = mpInterface.getUserIdValue();

        // Set Token from External source
        String token = mpInterface.getToken();

        // Set Device Id from External source
        String deviceId = mpInterface.getDeviceID();

        // Override User Id
        if (AppLog.hasText(mpItem.getUserId())) {
            // The item's value wins only when it has text. For example, with "u1" from the
            // interface and an empty item user id, "u1" is kept.
            userId = mpItem.getUserId();
        }

        // Override Token
        if (AppLog.hasText(mpItem.getToken())) {
            token = mpItem.getToken();
        }
        String mplanguage = mpInterface.getLanguage();

        // With no activity nothing is launched, and the caller gets no sign of this.
        if (mpInterface.getActivity() != null) {
            Intent intent = new Intent(mpInterface.getActivity(), MPChildActivity.class);
            Bundle extras = new Bundle();
            extras.putString("MPSDKURL_KEY", mpItem.getUrl());
            extras.putString("MPID_KEY", mpItem.getMpId());
            extras.putString("MPLANGUAGE_KEY", mplanguage);
            // The user and token keys are left out entirely when they are empty. The device id, by
            // contrast, is always put, even when it is null.
            if (AppLog.hasText(userId)) {
                AppLog.logDebug(TAG,userId);
                extras.putString("MPUSER_KEY", userId);
            }

            if (AppLog.hasText(token)) {
                extras.putString("MPTOKEN_KEY", token);
            }
            extras.putString("MP_DEVICE_ID_KEY", deviceId);
            extras.putString("MP_LEVEL_KEY", "CHILD");

            // Both flags are always present: the string "true" when set, and otherwise an empty
            // string.
            if (mpInterface.isDebug()) {
                extras.putString("MP_DEBUG_KEY", "true");
            } else {
                extras.putString("MP_DEBUG_KEY", "");
            }

            if (mpInterface.isUAT()) {
                extras.putString("MP_UAT_KEY", "true");
            } else {
                extras.putString("MP_UAT_KEY", "");
            }


            // The static callback has to be set before startActivityForResult, so that it is in
            // place by the time the child activity starts.
            if(mpInterface instanceof MPFragment){
                MPActivity.setCallback(((MPFragment)mpInterface).getMpCallback());
                extras.putString("MP_FROM_FRAGMENT", "FROM_FRAGMENT");
            }


            intent.putExtras(extras);
            // The result comes back to the host activity with MPConfig.MP_REQUEST_RESULT_CODE as
            // the request code.
            mpInterface.getActivity().startActivityForResult(intent, MPConfig.MP_REQUEST_RESULT_CODE);
        }


    }

    public static void displayChildWithJson(String json, MPInterface mpInterface) {
        displayChild(MiniAppItem.getObject(json), mpInterface);
    }


}

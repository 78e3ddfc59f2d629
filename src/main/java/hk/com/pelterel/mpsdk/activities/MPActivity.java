/*
 * Hosts an MP session in a single MPFragment. onCreate reads the launch intent's string extras one
 * key at a time into the activity's fields, with later extras overriding earlier ones.
 * setupFragment then copies those fields into a new fragment and attaches it synchronously. After
 * that, most getters read the fragment's values while setters change only the fields. A change
 * made after onCreate therefore reaches the fragment only if setupFragment runs again. A static
 * MPCallback is shared by every instance.
 */
package hk.com.pelterel.mpsdk.activities;

import app.logging.AppLog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.fragment.MPFragment;
import hk.com.pelterel.mpsdk.listeners.MPCallback;
import hk.com.pelterel.mpsdk.model.MiniAppItem;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

public class MPActivity extends AppCompatActivity {

    public static final String TAG = MPActivity.class.getName();
    public String mpId;
    public String url;
    public String userId;
    public String token;
    public String language;
    public String title;
    public String deviceId;
    public String deviceToken;
    public String childItem;
    public boolean uat;
    public boolean debug;
    public boolean showBackButton;

    /**
     * A boxed Boolean that defaults to false. It is true only when the MP_LEVEL_KEY extra equals
     * CHILD, and isMainPage returns its negation.
     */
    public Boolean child = false;
    /**
     * Static, so one callback set through setCallback is handed to every fragment created
     * afterwards by any instance, and it outlives any single activity.
     */
    public static MPCallback callback;

    public MPFragment fragment;

    public static MPCallback getCallback() {
        return callback;
    }

    public static void setCallback(MPCallback callback) {
        MPActivity.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mpactivity);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Each block below repeats one pattern: read one string extra if the intent has extras,
        // then apply it. Order matters, because later blocks overwrite fields set by earlier ones.
        Bundle extra_url = this.getIntent().getExtras();
        String urlMain = null;
        if (extra_url != null) {
            urlMain = this.getIntent().getExtras().getString("MPSDKURL_KEY");
        }
        if (AppLog.hasText(urlMain)) {
            AppLog.logDebug(TAG, "url extra: " + urlMain);
            this.setUrl(urlMain);
        }

        Bundle extra_Id = this.getIntent().getExtras();
        String mpId = null;
        if (extra_Id != null) {
            mpId = this.getIntent().getExtras().getString("MPID_KEY");
        }
        if (AppLog.hasText(mpId)) {
            AppLog.logDebug(TAG, "MPID_KEY" + mpId);
            this.setMpId(mpId);
        }


        Bundle extra_UId = this.getIntent().getExtras();
        // These locals share names with fields, so the code writes this.userId or calls a setter
        // where the field is meant; without this. the local would be read.
        String userId = null;
        if (extra_UId != null) {
            userId = this.getIntent().getExtras().getString("MPUSER_KEY");
        }
        if (AppLog.hasText(userId)) {
            AppLog.logDebug(TAG, "MPUSER_KEY" + userId);
            this.setUserId(userId);
        }

        Bundle extra_token = this.getIntent().getExtras();
        String token = null;
        if (extra_token != null) {
            token = this.getIntent().getExtras().getString("MPTOKEN_KEY");
        }
        if (AppLog.hasText(token)) {
            AppLog.logDebug(TAG, "MPTOKEN_KEY");
            this.setToken(token);
        }

        Bundle extra_lang = this.getIntent().getExtras();
        String lang = null;
        if (extra_lang != null) {
            lang = this.getIntent().getExtras().getString("MPLANGUAGE_KEY");
        }
        if (AppLog.hasText(lang)) {
            // Any value containing "zh" maps to "zh" and everything else to "en". For example,
            // "zh-HK" gives "zh" and "fr" gives "en". The equalsIgnoreCase test also accepts "ZH",
            // which contains alone would miss.
            String langMain = ("zh".equalsIgnoreCase((lang)) || lang.contains("zh")) ? "zh" : "en";
            this.setLanguage(langMain);
        }

        Bundle extra_title = this.getIntent().getExtras();
        String title = null;
        if (extra_title != null) {
            title = this.getIntent().getExtras().getString("MP_TITLE_KEY");
        }
        // The title is applied for any non-null value, without the AppLog.hasText check used for
        // the values above.
        if (title != null) {
            AppLog.logDebug(TAG, "MP_TITLE_KEY" + title);
            this.setMPTitle(title);
        }

        Bundle extra_child = this.getIntent().getExtras();
        String child = null;
        if (extra_child != null) {
            child = this.getIntent().getExtras().getString("MP_LEVEL_KEY");
        }
        if (child != null) {
            AppLog.logDebug(TAG, "MP_LEVEL_KEY" + child);
            // Writes the Boolean field, not the String local of the same name. Any value other
            // than CHILD, in any letter case, leaves this a main page.
            this.child = "CHILD".equalsIgnoreCase(child);
        }

        Bundle extra_param = this.getIntent().getExtras();
        String param = null;
        if (extra_param != null) {
            param = this.getIntent().getExtras().getString("MP_PARAM_KEY");
        }
        if (param != null) {
            AppLog.logDebug(TAG, "MP_PARAM_KEY" + param);
            // The packed item's URL and id overwrite those from earlier extras. Its userId and
            // token only fill gaps left null or empty by MPUSER_KEY and MPTOKEN_KEY.
            MiniAppItem miniAppItem = MiniAppItem.getObject(param);
            setUrl(miniAppItem.getUrl());
            setMpId(miniAppItem.getMpId());

            if (miniAppItem.getUserId() != null && (this.userId == null || "".equalsIgnoreCase(this.userId)))
                setUserId(miniAppItem.getUserId());
            if (miniAppItem.getToken() != null && (this.token == null || "".equalsIgnoreCase(this.token)))
                setToken(miniAppItem.getToken());
        }

        Bundle extra_notification = this.getIntent().getExtras();
        String notification = null;
        if (extra_notification != null) {
            notification = this.getIntent().getExtras().getString("MP_NOTIFICATION_KEY");
        }
        if (notification != null) {
            AppLog.logDebug(TAG, "MP_NOTIFICATION_KEY" + notification);
            // A tapped notification's target: its returnUrl opens, or its url when returnUrl is
            // empty.
            try {
                JSONObject target = new JSONObject(notification);
                // optString yields "" for a missing key, so a notification without mpId sets the
                // id to an empty string. Because this block runs after MP_PARAM_KEY, its values
                // win over that extra.
                setMpId(target.optString("mpId"));
                String returnUrl = target.optString("returnUrl");
                setUrl(AppLog.hasText(returnUrl) ? returnUrl : target.optString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Bundle extra_child_item = this.getIntent().getExtras();
        // Reset before reading, so a missing extra leaves no item; setupFragment parses it only
        // when set.
        this.childItem = null;
        if (extra_child_item != null) {
            this.childItem = this.getIntent().getExtras().getString("MP_CHILD_ITEM_KEY");
        }

        Bundle extra_device_id = this.getIntent().getExtras();
        String deviceId = null;
        if (extra_device_id != null) {
            deviceId = this.getIntent().getExtras().getString("MP_DEVICE_ID_KEY");
        }
        if (deviceId != null) {
            AppLog.logDebug(TAG, "MP_DEVICE_ID_KEY" + deviceId);
            this.setDeviceId(deviceId);
        }

        Bundle extra_uat = this.getIntent().getExtras();
        String uatStr = null;
        // Only the text true, in any letter case, enables UAT. Any other value sets it false, and
        // an absent extra leaves the field unchanged. MP_DEBUG_KEY below is parsed the same way.
        boolean uat = false;
        if (extra_uat != null) {
            uatStr = this.getIntent().getExtras().getString("MP_UAT_KEY");
        }
        if (uatStr != null) {
            AppLog.logDebug(TAG, "MP_UAT_KEY" + uatStr);
            uat = "true".equalsIgnoreCase(uatStr);
            this.setUAT(uat);
        }

        Bundle extra_debug = this.getIntent().getExtras();
        String debugStr = null;
        boolean debug = false;
        if (extra_debug != null) {
            debugStr = this.getIntent().getExtras().getString("MP_DEBUG_KEY");
        }
        if (debugStr != null) {
            AppLog.logDebug(TAG, "MP_DEBUG_KEY" + debugStr);
            debug = "true".equalsIgnoreCase(debugStr);
            this.setDebug(debug);
        }

        Bundle extra_showBackButton = this.getIntent().getExtras();
        String showBackButtonStr = null;
        boolean showBackButton = false;
        if (extra_showBackButton != null) {
            showBackButtonStr = getIntent().getExtras().getString("MP_DISPLAY_BACK_BUTTON_KEY");
        }
        if (showBackButtonStr != null) {
            AppLog.logDebug(TAG, "MP_DISPLAY_BACK_BUTTON_KEY" + showBackButtonStr);
            showBackButton = "true".equalsIgnoreCase(showBackButtonStr);
            this.showBackButton = showBackButton;
        }

        Bundle extra_orientation = this.getIntent().getExtras();
        String orientationStr = null;
        if (extra_orientation != null) {
            orientationStr = getIntent().getExtras().getString("MP_ORIENTATION_KEY");
        }
        if (orientationStr != null) {
            AppLog.logDebug(TAG, "MP_ORIENTATION_KEY" + orientationStr);
            // Any unrecognised value locks the screen to portrait.
            int value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // MP_ORIENTATION_UNSET lets the system choose and MP_ORIENTATION_LANDSCAPE locks
            // landscape. A value like "landscape" falls back to portrait, while no extra at all
            // leaves the orientation untouched.
            if ("MP_ORIENTATION_UNSET".equalsIgnoreCase(orientationStr))
                value = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            else if ("MP_ORIENTATION_LANDSCAPE".equalsIgnoreCase(orientationStr))
                value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            getActivity().setRequestedOrientation(value);

        }

        // Runs last, so the fragment is built from the fields after every extra has been applied.
        setupFragment();
    }

    /**
     * Creates a fresh MPFragment on each call and replaces whatever sits in
     * R.id.fragmentInActivity. commitNow attaches it before returning, so the fragment-backed
     * getters work straight after this call. Calling it again swaps in a new fragment built from
     * the current fields.
     */
    public final void setupFragment() {
        fragment = new MPFragment();
        if (getCallback() != null)
            fragment.setMpCallback(getCallback());
        fragment.setMpId(mpId);
        fragment.setLanguage(language);
        fragment.setUrl(url);
        fragment.setUserId(userId);
        fragment.setToken(token);
        fragment.setTitle(title);
        fragment.setDeviceId(deviceId);
        // Only a true flag reaches the fragment; false makes no call.
        if (showBackButton)
            fragment.showBackButton();
        fragment.setDebug(debug);
        fragment.setUAT(uat);
        fragment.setChild(child);
        if (this.childItem != null) {
            AppLog.logDebug(TAG, childItem);
            // The child item string is turned into a MiniAppItem here, not in onCreate.
            fragment.setChildItem(MiniAppItem.getObject(this.childItem));
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentInActivity, this.fragment).commitNow();
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * These overloads only set activity fields; the fragment sees the values only if setupFragment
     * runs afterwards. This four-argument form leaves userId and token unchanged.
     */
    public void setMPParameters(String url, String mpId, String title, String language) {
        setUrl(url);
        setMpId(mpId);
        setMPTitle(title);
        setLanguage(language);
    }

    public void setMPParameters(String url, String mpId, String title, String language, String userId, String token) {
        setUrl(url);
        setMpId(mpId);
        setMPTitle(title);
        setLanguage(language);
        setUserId(userId);
        setToken(token);
    }

    /**
     * Unlike the MP_PARAM_KEY handling in onCreate, this always overwrites userId and token with
     * the item's values, even null ones.
     */
    public void setMPParameters(MiniAppItem miniAppItem, String title, String lang) {
        setUrl(miniAppItem.getUrl());
        setMpId(miniAppItem.getMpId());
        setUserId(miniAppItem.getUserId());
        setToken(miniAppItem.getToken());
        setMPTitle(title);
        setLanguage(lang);
    }

    /**
     * Reads from the fragment, not the url field. It returns null before setupFragment and after
     * onDestroy, and does not reflect setUrl calls made after the fragment was created.
     */
    public String getUrl() {
        return fragment == null ? null : fragment.getUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMpId() {
        return fragment == null ? null : fragment.getMpId();
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public String getUserIdValue() {
        return fragment == null ? null : fragment.getUserIdValue();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return fragment == null ? null : fragment.getToken();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLanguage() {
        return fragment == null ? null : fragment.getLanguage();
    }

    /**
     * Values rejected by AppLog.hasText are ignored, so they cannot clear a language already set.
     */
    public void setLanguage(String language) {
        if (AppLog.hasText(language))
            this.language = language;
    }

    public String getTitleValue() {
        return fragment == null ? null : fragment.getTitleValue();
    }

    public void setMPTitle(String title) {
        this.title = title;
    }

    public String getDeviceID() {
        return fragment == null ? null : fragment.getDeviceID();
    }

    /**
     * The device token is kept only in the activity; setupFragment never passes it to the
     * fragment.
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the fragment created in setupFragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public Realm getRealm() {
        return fragment == null ? null : fragment.getRealm();
    }

    /**
     * isUAT and isDebug read the activity fields, unlike the fragment-backed getters.
     */
    public boolean isUAT() {
        return this.uat;
    }

    public void setUAT(boolean uat) {
        this.uat = uat;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isMainPage() {
        return !this.child;
    }

    public void showBackButton() {
        this.showBackButton = true;
    }

    public WebView getWebView() {
        return fragment == null ? null : fragment.getWebView();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference makes the fragment-backed getters return null from here on.
        this.fragment = null;
    }
}

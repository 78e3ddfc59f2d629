/*
 * Static Realm helpers for MiniApp storage. initRealm must run first, because createData reads the
 * device id through the saved context. openRealm gives the per-MiniApp database that the query and
 * delete helpers take. All queries filter by mpId, and deleteData counts the matches, deletes them
 * inside a transaction and reports the count.
 */
package sdk.internal.core.base.utils.database;

import app.logging.AppLog;

import android.content.Context;
import android.provider.Settings;

import hk.com.pelterel.mpsdk.model.MPDBResponse;
import hk.com.pelterel.mpsdk.model.MPData;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each Mini App has its own Realm, named after its mpId. Its documents are MPData records whose id
 * joins mpId and the document name, so saving a document again replaces it.
 */
public class RealmHelper {

    public static Context context;

    /**
     * Keeps the application context, which gives the device id stored with each record.
     */
    public static void initRealm(Context context) {
        RealmHelper.context = context;
    }

    /**
     * Realm.init must have been called before.
     */
    public static Realm openRealm(String mpId) {
        // Each mpId gets its own file, e.g. "demo.realm". No schema version or migration is set on
        // the configuration.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(mpId + ".realm")
                .build();
        return Realm.getInstance(config);
    }

    public static String currentTimestamp() {
        // The time has second precision in the device's time zone, and Locale.US keeps the digits
        // ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date());
    }

    public static MPData createData(String dataName, String mpId, String json) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The id joins mpId and the name, e.g. "demo_profile" for mpId "demo" and document
        // "profile".
        return new MPData(mpId + "_" + dataName, mpId, deviceId, dataName, currentTimestamp(), json);
    }

    /**
     * A null realm gives null.
     */
    public static RealmResults<MPData> queryOne(Realm realm, String dataName, String mpId) {
        if (realm == null) {
            return null;
        }
        // Matches mpId and document exactly. The results are live Realm results tied to this
        // realm's thread.
        return realm.where(MPData.class)
                .equalTo("mpId", mpId)
                .equalTo("document", dataName)
                .findAll();
    }

    public static RealmResults<MPData> queryAll(Realm realm, String mpId) {
        if (realm == null) {
            return null;
        }
        return realm.where(MPData.class)
                .equalTo("mpId", mpId)
                .findAll();
    }

    /**
     * An empty dataName deletes every record of the Mini App.
     */
    public static MPDBResponse deleteData(Realm realm, String dataName, String mpId) {
        if (realm == null) {
            return new MPDBResponse("failure", mpId, "Delete Error", currentTimestamp(), "0");
        }
        RealmResults<MPData> results = AppLog.hasText(dataName) ? queryOne(realm, dataName, mpId) : queryAll(realm, mpId);
        // The count is taken before deleting, because deleteAllFromRealm empties the live results.
        int count = results.size();
        // Realm only allows writes inside a transaction, and the commit makes the deletion visible
        // to other instances.
        realm.beginTransaction();
        results.deleteAllFromRealm();
        realm.commitTransaction();
        return new MPDBResponse("success", mpId, "Delete completed", currentTimestamp(), String.valueOf(count));
    }
}

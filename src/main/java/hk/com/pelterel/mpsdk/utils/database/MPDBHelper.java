/*
 * Wraps Realm storage for the SDK's per-id JSON records. getRealm must come first to produce the
 * Realm that the other calls take, and most calls report back with an MPDBResponse. save writes a
 * record and fetch or fetchAll turn stored records back into JSON text, while the delete calls and
 * the lookups are handed to RealmHelper.
 */
package hk.com.pelterel.mpsdk.utils.database;

import sdk.internal.core.base.utils.database.RealmHelper;
import sdk.internal.core.base.utils.database.RealmJsonConverter;

import android.content.Context;

import hk.com.pelterel.mpsdk.model.MPDBResponse;
import hk.com.pelterel.mpsdk.model.MPData;

import io.realm.Realm;

public class MPDBHelper {

    public static Realm getRealm(String dbName, Context context) {
        // Realm.init must run before any Realm is configured or opened, so it comes ahead of
        // RealmHelper's own setup and the open call.
        Realm.init(context);
        RealmHelper.initRealm(context);
        return RealmHelper.openRealm(dbName);
    }

    public static MPDBResponse removeDB(Realm realm, String dbName) {
        boolean result = false;
        if (realm != null) {
            // Realm.deleteRealm refuses to delete while an instance for the configuration is still
            // open, so the given instance is closed first when it isn't already.
            if (!realm.isClosed()) {
                realm.close();
            }
            // A null realm skips deletion, leaves result false and yields a "failure" response.
            result = Realm.deleteRealm(realm.getConfiguration());
        }

        String status = result ? "success" : "failure";
        String message = result ? "Successful" : "Failed";
        return new MPDBResponse(status, dbName, message, RealmHelper.currentTimestamp(), "");
    }

    /**
     * Returns a failure response without touching the database when realm is null.
     */
    public static MPDBResponse save(Realm realm, String dataName, String mpId, String jsonString) {
        if (realm == null) {
            return new MPDBResponse("failure", mpId, "Save Error", RealmHelper.currentTimestamp(), "1");
        } else {
            MPData data = RealmHelper.createData(dataName, mpId, jsonString);
            // copyToRealmOrUpdate must run inside a write transaction; it inserts the record or
            // overwrites the one with the same primary key.
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(data);
            realm.commitTransaction();
            // The response's timestamp is the record's own timeLastModified, not a fresh clock
            // read.
            return new MPDBResponse("success", mpId, "Save completed", data.timeLastModified, "1");
        }
    }

    public static MPDBResponse delete(Realm realm, String dataName, String mpId) {
        return RealmHelper.deleteData(realm, dataName, mpId);
    }

    public static MPDBResponse deleteAll(Realm realm, String mpId) {
        return RealmHelper.deleteData(realm, "", mpId);
    }

    public static String fetch(Realm realm, String dataName, String mpId) {
        return RealmJsonConverter.toJson(RealmHelper.queryOne(realm, dataName, mpId));
    }

    public static String fetchAll(Realm realm, String mpId) {
        return RealmJsonConverter.toJson(RealmHelper.queryAll(realm, mpId));
    }

}

/*
 * Holds a permission state plus rationale and request counters for one mini app, stored as JSON in
 * Realm. Both methods use the interface's Realm and the key formed from its mpId followed by
 * "MiniApp-Permission", so they read and write the same record. Saving turns this object into JSON
 * with the app's shared Gson; loading parses the first matching record back with the same Gson.
 */
package app.model;

import com.google.gson.Gson;

import sdk.internal.core.base.utils.database.RealmHelper;
import app.logging.AppLog;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPDBResponse;
import hk.com.pelterel.mpsdk.model.MPData;
import hk.com.pelterel.mpsdk.utils.database.MPDBHelper;

import io.realm.RealmResults;

public class PermissionSettings {
    
    public int permissionState;
    public int rationaleCount;
    public int requestCount;
    
    public static PermissionSettings loadPermissions(MPInterface mpInterface) {
        
        // The method returns null when the query result is null or empty, when the record or its
        // data is null, or when the stored text is not valid JSON.
        PermissionSettings permissionSettings = null;
        
        RealmResults<MPData> realmResult = RealmHelper.queryOne(mpInterface.getRealm(),
                mpInterface.getMpId(),
                mpInterface.getMpId() + "MiniApp-Permission");
        if (realmResult != null) {
            AppLog.logDebug("Permission Result", realmResult.size() + "");
            if ((!realmResult.isEmpty()) && realmResult.first() != null) {
                MPData mpData = realmResult.first();
                if (mpData != null && mpData.data != null) {
                    String json = mpData.data;
                    if (AppLog.isValidJson(json)) {
                        Gson gson = AppLog.getGson();
                        permissionSettings = gson.fromJson(json, PermissionSettings.class);
                    }
                }
            }
        }
        return permissionSettings;
    }
    
    
    /**
     * lastCheckTimeString is accepted but not stored in any field.
     */
    public PermissionSettings(int permissionState, int rationaleCount, int requestCount, String lastCheckTimeString) {
        this.permissionState = permissionState;
        this.rationaleCount = rationaleCount;
        this.requestCount = requestCount;
    }
    
    
    public MPDBResponse savePermissions(MPInterface mpInterface) {
        
        Gson gson = AppLog.getGson();
        // Only the three int fields are serialized, for example
        // {"permissionState":1,"rationaleCount":0,"requestCount":2}.
        String permissionString = gson.toJson(this);
        AppLog.logDebug("Permission", permissionString);
        
        //save Permission data to realm using the same realm instance
        return MPDBHelper.save(mpInterface.getRealm(),
                mpInterface.getMpId(),
                mpInterface.getMpId() + "MiniApp-Permission",
                permissionString);
        
    }
}

package hk.com.pelterel.mpsdk.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

/**
 * Realm record holding a stored document of a Mini App
 */
public class MPData extends RealmObject {

    public MPData() {
        // Empty constructor is necessary in order to let Realm database to be referenced correctly
    }

    /**
     * id is the primary key, so Realm rejects a second plain insert with the same id.
     */
    public MPData(String id, String mpId, String deviceId, String document, String timeLastModified, String data){
        this.id = id;
        this.mpId = mpId;
        this.deviceId = deviceId;
        this.document = document;
        this.timeLastModified = timeLastModified;
        this.data = data;
    }

    @PrimaryKey
    public String id;

    /**
     * mpId and document are indexed for lookups. timeLastModified is stored as a string, not a
     * date type.
     */
    @Index
    public String mpId;
    public String deviceId;

    @Index
    public String document;

    public String timeLastModified;
    public String data;
}

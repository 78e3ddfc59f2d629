/*
 * Turns stored MPData records into the JSON array sent to the page. Only each record's document
 * name and data are kept, so the other stored fields never leave the database.
 */
package sdk.internal.core.base.utils.database;

import app.logging.AppLog;

import hk.com.pelterel.mpsdk.model.MPDataBaseModel;
import hk.com.pelterel.mpsdk.model.MPData;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class RealmJsonConverter {

    /**
     * Gives a JSON array of {document, data}, the shape MPDataBaseModel.resultFromJson reads. Null
     * results give an empty array.
     */
    public static String toJson(RealmResults<MPData> results) {
        List<MPDataBaseModel> models = new ArrayList<>();
        if (results != null) {
            for (MPData data : results) {
                models.add(new MPDataBaseModel(data.document, data.data));
            }
        }
        return AppLog.getGson().toJson(models);
    }
}

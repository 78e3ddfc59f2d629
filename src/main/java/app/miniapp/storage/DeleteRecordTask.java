/*
 * A Runnable that deletes the record stored under key for the current MiniApp and reports the
 * MPDBResponse JSON to onDeleteCompleted. That is the same callback DeleteAllTask uses, so the
 * page can tell the two apart only by the response contents.
 */
package app.miniapp.storage;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPDBResponse;
import hk.com.pelterel.mpsdk.utils.database.MPDBHelper;

public class DeleteRecordTask implements Runnable {
    public final String key;
    public final MPInterface mpInterface;

    public DeleteRecordTask(String key, MPInterface mpInterface) {
        this.key = key;
        this.mpInterface = mpInterface;
    }

    @Override
    public void run() {
        MPDBResponse response = MPDBHelper.delete(mpInterface.getRealm(), key, mpInterface.getMpId());
        mpInterface.getMpJavascriptInterface().evaluateJs("onDeleteCompleted(" + response.toJson() + ")");
    }
}

/*
 * A Runnable that deletes every stored record of the current MiniApp through MPDBHelper.deleteAll.
 * It passes the resulting MPDBResponse JSON, including status and count, to the page's
 * onDeleteCompleted.
 */
package app.miniapp.storage;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPDBResponse;
import hk.com.pelterel.mpsdk.utils.database.MPDBHelper;

public class DeleteAllTask implements Runnable {
    public final MPInterface mpInterface;

    public DeleteAllTask(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @Override
    public void run() {
        MPDBResponse response = MPDBHelper.deleteAll(mpInterface.getRealm(), mpInterface.getMpId());
        mpInterface.getMpJavascriptInterface().evaluateJs("onDeleteCompleted(" + response.toJson() + ")");
    }
}

/*
 * A Runnable that reads all records of the current MiniApp as one string from MPDBHelper.fetchAll
 * and hands it unchanged to notifyFetchCompleted.
 */
package app.miniapp.storage;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.utils.database.MPDBHelper;

public class FetchAllTask implements Runnable {
    public final MPInterface mpInterface;

    public FetchAllTask(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @Override
    public void run() {
        String result = MPDBHelper.fetchAll(mpInterface.getRealm(), mpInterface.getMpId());
        mpInterface.getMpJavascriptInterface().notifyFetchCompleted(result);
    }
}

/*
 * A Runnable that reads the record stored under key for the current MiniApp and passes
 * MPDBHelper.fetch's string unchanged to notifyFetchCompleted. Its constructor takes mpInterface
 * before key, the reverse of DeleteRecordTask.
 */
package app.miniapp.storage;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.utils.database.MPDBHelper;

public class FetchRecordTask implements Runnable {
    public final MPInterface mpInterface;
    public final String key;

    public FetchRecordTask(MPInterface mpInterface, String key) {
        this.mpInterface = mpInterface;
        this.key = key;
    }

    @Override
    public void run() {
        String result = MPDBHelper.fetch(mpInterface.getRealm(), key, mpInterface.getMpId());
        mpInterface.getMpJavascriptInterface().notifyFetchCompleted(result);
    }
}

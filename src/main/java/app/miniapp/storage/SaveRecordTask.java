/*
 * A Runnable that parses the page's save request. If parsing fails or the document name is empty,
 * it sends an invalid-input error. Otherwise it stores the data under that name for the current
 * MiniApp and reports the result to onSaveCompleted.
 */
package app.miniapp.storage;

import app.logging.AppLog;

import com.google.gson.JsonSyntaxException;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPDBResponse;
import hk.com.pelterel.mpsdk.model.MPDataBaseModel;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;
import hk.com.pelterel.mpsdk.utils.database.MPDBHelper;

/**
 * Saves a document of the Mini App. payload is MPDataBaseModel JSON; one without a document name
 * is an invalid request.
 */
public class SaveRecordTask implements Runnable {
    public final String payload;
    public final MPInterface mpInterface;

    public SaveRecordTask(String payload, MPInterface mpInterface) {
        this.payload = payload;
        this.mpInterface = mpInterface;
    }

    @Override
    public void run() {
        MPDataBaseModel model = null;
        try {
            // Malformed JSON is logged and leaves model null, so it takes the same error path as a
            // missing document instead of throwing.
            model = MPDataBaseModel.fromJson(payload);
        } catch (JsonSyntaxException e) {
            AppLog.logError("save", "Invalid payload: " + e.getMessage());
        }
        if (model == null || !AppLog.hasText(model.getDocument())) {
            mpInterface.getMpJavascriptInterface().notifyNativeApiError(
                    MPNativeAPIErrorResponse.getInvalidRequestFormatResponse("Save", MPNativeAPIErrorResponse.INVALID_INPUT));
            return;
        }
        // Only the document name and the data come from the payload; the MiniApp id always comes
        // from mpInterface.
        MPDBResponse response = MPDBHelper.save(mpInterface.getRealm(), model.getDocument(), mpInterface.getMpId(), model.getData());
        mpInterface.getMpJavascriptInterface().evaluateJs("onSaveCompleted(" + response.toJson() + ")");
    }
}

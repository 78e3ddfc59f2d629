/*
 * Handles the negative button of the confirm dialog built in MpUiHelper.applyUiRequest; a click
 * runs onConfirmResult(false) in the MiniApp's JavaScript through the interface's bridge.
 */
package app.bridge;

import android.content.DialogInterface;

import hk.com.pelterel.mpsdk.MPInterface;

/**
 * Confirm dialog negative button: notifies the MiniApp callback with {@code false}.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {

    public final MPInterface mpInterface;

    public NegativeClickListener(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        mpInterface.getMpJavascriptInterface().evaluateJs("onConfirmResult(" + false + ")");
    }
}

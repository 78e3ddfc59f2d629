/*
 * Handles the positive button of the confirm dialog built in MpUiHelper.applyUiRequest; a click
 * runs onConfirmResult(true) in the MiniApp's JavaScript through the interface's bridge.
 */
package app.bridge;

import android.content.DialogInterface;

import hk.com.pelterel.mpsdk.MPInterface;

/**
 * Confirm dialog positive button: notifies the MiniApp callback with {@code true}.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {

    public final MPInterface mpInterface;

    public PositiveClickListener(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        mpInterface.getMpJavascriptInterface().evaluateJs("onConfirmResult(" + true + ")");
    }
}

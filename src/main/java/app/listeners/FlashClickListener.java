/*
 * Handles clicks on the scanner screen. Each click flips the activity's flashOn field and applies
 * the new value to scannerView, so the field and the torch stay in step unless something else
 * changes either one.
 */
package app.listeners;

import android.view.View;

import hk.com.pelterel.mpsdk.activities.ScannerActivity;

/**
 * Turns the scanner's torch on or off on every click, whichever view was clicked.
 */
public class FlashClickListener implements View.OnClickListener {

    public final ScannerActivity activity;

    public FlashClickListener(ScannerActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public void onClick(View view) {
        activity.flashOn = !activity.flashOn;
        activity.scannerView.setFlash(activity.flashOn);
    }
}

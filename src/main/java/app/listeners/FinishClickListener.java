package app.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Finishes the activity (the web view or the QR scanner screen) on any click, whichever view was
 * clicked.
 */
public class FinishClickListener implements View.OnClickListener {
    
    public final AppCompatActivity activity;
    
    public FinishClickListener(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

package app.listeners;

import android.view.View;

import hk.com.pelterel.mpsdk.activities.MPWebViewActivity;

/**
 * Finishes the web view activity on any click, whichever view was clicked.
 */
public class FinishClickListener implements View.OnClickListener {
    
    public final MPWebViewActivity activity;
    
    public FinishClickListener(MPWebViewActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

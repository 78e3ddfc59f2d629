/*
 * Click handler that sends any click on the view it is attached to back to the given activity's
 * back() method.
 */
package app.listeners;

import android.view.View;

import hk.com.pelterel.mpsdk.activities.MPFragmentActivity;

public class BackClickListener implements View.OnClickListener {
    
    public final MPFragmentActivity activity;
    
    public BackClickListener(MPFragmentActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }
    
    @Override
    public void onClick(View view) {
        activity.back();
    }
}

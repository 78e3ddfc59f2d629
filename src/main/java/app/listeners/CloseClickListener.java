/*
 * Click handler that sends any click on the view it is attached to to the given activity's close()
 * method.
 */
package app.listeners;

import android.view.View;

import hk.com.pelterel.mpsdk.activities.MPFragmentActivity;

public class CloseClickListener implements View.OnClickListener {
   
    public final MPFragmentActivity activity;
    
    public CloseClickListener(MPFragmentActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public void onClick(View view) {
     activity.close();
    }
}

/*
 * Same screen as MPActivity under a separate class; onCreate only calls the parent.
 */
package hk.com.pelterel.mpsdk.activities;

import android.os.Bundle;

public class MPChildActivity extends MPActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

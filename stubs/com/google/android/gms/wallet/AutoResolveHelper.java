// Stand-in for Google Pay's com.google.android.gms.wallet.AutoResolveHelper (play-services-wallet, which
// no registry serves here): delivers a payment task's outcome to the activity's onActivityResult under
// the request code, on the main thread: RESULT_OK with the payment data in the intent, RESULT_CANCELED
// for a cancelled task, RESULT_ERROR (1) for a failed one.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    /**
     * Private here; the real class exposes RESULT_ERROR as a public constant.
     */
    private static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static void resolveTask(Task<PaymentData> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(new OnCompleteListener<PaymentData>() {
            @Override
            public void onComplete(@NonNull Task<PaymentData> task) {
                Intent data = new Intent();
                int resultCode;
                if (task.isSuccessful()) {
                    data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, task.getResult().toJson());
                    resultCode = Activity.RESULT_OK;
                } else if (task.isCanceled()) {
                    resultCode = Activity.RESULT_CANCELED;
                } else {
                    // Every failure ends here with no Status in the intent. The real helper first
                    // starts any resolution the exception asks for, and puts the error Status in
                    // the intent for getStatusFromIntent.
                    resultCode = RESULT_ERROR;
                }
                try {
                    // onActivityResult is protected in Activity; the call reaches the activity's override.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}

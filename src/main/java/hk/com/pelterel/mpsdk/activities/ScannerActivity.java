/*
 * Scans a QR code with the camera and returns the decoded text to the caller. The camera runs only
 * between onResume and onPause, and each resume registers this activity as the result handler
 * again. The first result ends the activity, as RESULT_OK with a "QR_CODE" extra, or as
 * RESULT_CANCELED when the result is null.
 */
package hk.com.pelterel.mpsdk.activities;

import app.listeners.FinishClickListener;
import app.listeners.FlashClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import hk.com.pelterel.mpsdk.R;

import app.logging.AppLog;

import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    public ZXingScannerView scannerView;
    public ImageView flashButton;
    public boolean flashOn = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        // ZXing Scanner View
        scannerView = findViewById(R.id.scannerView);

        flashButton = findViewById(R.id.flash);
        ImageView closeButton = findViewById(R.id.close);

        flashButton.setOnClickListener(flashClickListener);
        closeButton.setOnClickListener(closeClickListener);
    }

    /**
     * Field initializers run when the activity is constructed, so both listeners already exist
     * when onCreate attaches them.
     */
    public final FlashClickListener flashClickListener = new FlashClickListener(this);
    public final FinishClickListener closeClickListener = new FinishClickListener(this);

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; onResume starts it
        // again.
        scannerView.stopCamera();
    }

    @Override
    public final void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.setAutoFocus(true);

        // detect QR Code only
        scannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));

        scannerView.setAspectTolerance(0.5f);
        scannerView.startCamera();
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {
    }



    @Override
    public final void handleResult(Result result) {
        if (result != null) {
            String qrCodeResult = result.toString();
            AppLog.logDebug("MP QR Code Scanner", "QR Code Result: " + qrCodeResult);

            Intent intent = new Intent();
            intent.putExtra("QR_CODE", qrCodeResult);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Called in both branches, so one launch yields at most one scan result.
        finish();
    }
}

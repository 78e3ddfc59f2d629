/*
 * Shows a full-screen crop screen for an image whose URI comes in the launching intent, optionally
 * locked to an aspect ratio, then writes the cropped bitmap to the output URI's path. onCreate
 * loads the image and wires the OK and close buttons. OK starts an asynchronous crop whose
 * completion listener saves the bitmap and finishes. Every exit goes through the overridden
 * finish, which builds the result from resultCode, so each path sets resultCode before calling it.
 */
package hk.com.pelterel.mpsdk.activities;

import app.logging.AppLog;
import app.media.image.ImageBase64Util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.theartofdev.edmodo.cropper.CropImageView;

import hk.com.pelterel.mpsdk.R;

import java.util.Objects;

public class MPImageActivity extends AppCompatActivity {

    /**
     * Read by finish to set the activity result; its default of 0 equals RESULT_CANCELED.
     */
    public int resultCode;
    public Uri cropUri;
    public Uri cropOutUri;
    public CropImageView cropImageView;
    public int cropRatioX = 0;
    public int cropRatioY = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resultCode = RESULT_CANCELED;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the window rejects the
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_mpimage);
        setLayoutBackground();

        // readCropExtras assigns cropImageView even when there are no extras, which the OK
        // listener relies on.
        readCropExtras();
        bindClickListeners();
    }

    public final void setLayoutBackground() {
        ConstraintLayout activity = findViewById(R.id.mpImageActivity);
        activity.setBackgroundColor(Color.BLACK);
    }

    public final void bindClickListeners() {
        ImageView closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(closeClickListener);

        ImageView okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(okClickListener);
    }

    public final void readCropExtras() {
        cropImageView = findViewById(R.id.cropImageView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras, both URIs stay null and no image is loaded.
            cropUri = (Uri) extras.get("CROP_URI");
            cropOutUri = (Uri) extras.get("CROP_OUT_URI");
            cropRatioX = extras.getInt("CROP_IMAGE_RATIO_X");
            cropRatioY = extras.getInt("CROP_IMAGE_RATIO_Y");

            cropImageView.setImageUriAsync(cropUri);
            // The ratio is applied only when both values are positive; a missing key reads as 0.
            // For example, 16 and 9 lock the crop to 16:9, while 0 and 9 leave it free-form.
            if (cropRatioX > 0 && cropRatioY > 0)
                cropImageView.setAspectRatio(cropRatioX, cropRatioY);
        }
    }

    public final CropImageView.OnCropImageCompleteListener cropCompleteListener = new CropImageView.OnCropImageCompleteListener() {
        @Override
        public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
            if (result.isSuccessful()) {
                Bitmap croppedImage = cropImageView.getCroppedImage();
                ImageBase64Util.saveBitmap(croppedImage, cropOutUri.getPath());
            }
            Exception error = result.getError();
            if (error != null) {
                AppLog.logDebug("MP Image Crop Activity", "result.getError(): " + error.getLocalizedMessage());
            }

            // Any crop error gives result code 5 rather than RESULT_OK, so the caller can tell a
            // failure from a cancel.
            resultCode = (result.getError() == null ? RESULT_OK : 5);
            finish();
        }
    };

    public final View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLog.logDebug("MP Image Crop Activity", "OK");
            // The listener is attached before the asynchronous crop starts, so the completion
            // callback reaches it.
            cropImageView.setOnCropImageCompleteListener(cropCompleteListener);
            cropImageView.getCroppedImageAsync();
        }
    };

    public final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLog.logDebug("MP Image Crop Activity", "Close");
            resultCode = RESULT_CANCELED;
            finish();
        }
    };

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Copies all incoming extras into the result, so the caller gets back its own values plus
        // the output URI, even on cancel.
        intent.putExtras(getIntent());
        intent.putExtra("MP_PAYLOAD_KEY", cropOutUri);
        setResult(resultCode, intent);
        super.finish();
    }
}

// Stand-in for the image-crop view com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper),
// which no registry serves: it shows an image and crops the largest centred region of the set ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CropImageView extends ImageView {

    /** Loading and cropping run one after the other, so a crop always sees the loaded image. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CropImageView");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Bitmap bitmap;
    private volatile Exception loadError;
    private int aspectRatioX;
    private int aspectRatioY;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(final Uri uri) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                    loadError = bitmap == null ? new IllegalArgumentException("Not an image: " + uri) : null;
                } catch (Exception e) {
                    bitmap = null;
                    loadError = e;
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    /**
     * Stores any values, including zero or less, which then give the whole image; the library
     * fixes the ratio and rejects values of zero or less.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    /** The largest centred region of the aspect ratio (the whole image when none is set), or null with no image. */
    public Bitmap getCroppedImage() {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Always takes a fixed centred region, so 400x300 at 1:1 gives width 300 from x 50; the
        // library crops the window the user placed on screen instead.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
                width = (int) Math.max(1, (long) height * aspectRatioX / aspectRatioY);
            } else {
                height = (int) Math.max(1, (long) width * aspectRatioY / aspectRatioX);
            }
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    public void getCroppedImageAsync() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    if (getCroppedImage() == null) {
                        error = loadError != null ? loadError : new IllegalStateException("No image to crop");
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Carries only the error, so the cropped bitmap is dropped, whereas the library's
                // CropResult also holds the cropped image.
                final CropResult result = new CropResult(error);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onCropImageCompleteListener != null) {
                            onCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        });
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Exception error;

        CropResult(Exception error) {
            this.error = error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Exception getError() {
            return error;
        }
    }
}

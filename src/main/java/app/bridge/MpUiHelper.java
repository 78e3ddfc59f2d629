/*
 * Adjusts the MiniApp host's chrome from the native side: it sizes and places the back and quit
 * icons, colors the top bar and status bar, draws a package logo or a remote icon into a title
 * TextView, applies JSON UI requests from the MiniApp, and locks or releases screen orientation.
 * All methods are static and share no state, and each reaches the Activity through
 * MPInterface.getActivity(). View changes are posted with runOnUiThread, while bitmap decoding in
 * setLogoDrawable runs on the calling thread and the download in loadTitleIcon runs on AsyncTask's
 * background executor. applyUiRequest sends theme colors through applyBarColor and wires its
 * confirm dialog to the two click listeners, which report the choice back to JavaScript.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.fragment.MPFragment;
import hk.com.pelterel.mpsdk.model.MPUIRequest;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import app.logging.AppLog;

import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

/**
 * UI helpers for the embedded MiniApp view: icons, colors, dialogs, and dynamic title logo loading.
 */
public class MpUiHelper {

    /**
     * Converts 20 dp to pixels, rounding to nearest: density 2.75 gives 55 + 0.5 = 55.5, truncated
     * to 55, and density 1.5 gives 30.5, truncated to 30.
     */
    public static int getIconPaddingPx(MPInterface mpInterface) {
        float density = mpInterface.getActivity().getResources().getDisplayMetrics().density;
        return (int) ((20 * density) + 0.5f);
    }

    /**
     * Shows the back icon with a left padding of 20 dp and keeps the top, end and bottom paddings
     * as they were.
     */
    public static void setBackIcon(ImageView imageView, MPInterface mpInterface) {
        imageView.setImageResource(R.drawable.ic_care_back);
        imageView.setPadding(getIconPaddingPx(mpInterface), imageView.getPaddingTop(),
                imageView.getPaddingEnd(), imageView.getPaddingBottom());
    }

    /**
     * Pushes the quit icon to the far end of its row: weight 1 lets the view take leftover space
     * in its LinearLayout, and FIT_END draws the image against its end edge, with 20 dp right
     * padding. The cast needs the parent to be a LinearLayout; when the params are null, only the
     * weight step is skipped.
     */
    public static void setQuitIcon(ImageView imageView, MPInterface mpInterface) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (params != null) {
            params.weight = 1;
            imageView.setLayoutParams(params);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_END);
        imageView.setImageResource(R.drawable.ic_care_quit);
        imageView.setPadding(imageView.getPaddingLeft(), imageView.getPaddingTop(),
                getIconPaddingPx(mpInterface), imageView.getPaddingBottom());
    }

    /**
     * Paints the top bar and status bar with one color. An MPFragment host gets only topBarLinear
     * and the status bar, and its toolbar is left untouched; other hosts also get the toolbar.
     * Null views are skipped.
     */
    public static void applyBarColor(int color, MPInterface mpInterface,
                                     LinearLayout topBarLinear, Toolbar toolbar) {
        if (mpInterface instanceof MPFragment) {
            if (topBarLinear != null) {
                AppLog.logDebug("", "topBarLinear not null");
                topBarLinear.setBackgroundColor(color);
            }
            // On API 21 and later the status bar shows setStatusBarColor only when the window
            // draws system bar backgrounds and is not translucent, so both flag changes come
            // before the color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = mpInterface.getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            }
            return;
        }

        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        if (topBarLinear != null) {
            topBarLinear.setBackgroundColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mpInterface.getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Replaces the title text with a package logo drawn above it. Returns early for a null
     * interface or Activity, and for the care package, which keeps its text title.
     */
    public static void setLogoDrawable(final MPInterface mpInterface, final TextView textView) {
        if (mpInterface == null || mpInterface.getActivity() == null
                || MPPackageHelper.isPelterelCare(mpInterface)) {
            return;
        }

        Activity runningActivity = mpInterface.getActivity();
        // Travel packages use the travel logo and other packages the second logo pair; the
        // language check picks the _en or _zh variant.
        int imageId = MPPackageHelper.isTravel(mpInterface)
                ? ("".equalsIgnoreCase(mpInterface.getLanguage()) ? R.drawable.travel_logo_en : R.drawable.travel_logo_zh)
                : ("".equalsIgnoreCase(mpInterface.getLanguage()) ? R.drawable.birdie_logo_en : R.drawable.birdie_logo_zh);

        double scale = 1.0;
        int screenWidth = runningActivity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = runningActivity.getResources().getDisplayMetrics().heightPixels;
        // Enlarges by 1.3 only on portrait screens at least 1440 px wide: a 200x60 logo becomes
        // 260x78. A 1440x2560 screen qualifies, but 2560x1440 in landscape does not.
        if (screenWidth < screenHeight && screenWidth >= 1440) {
            scale = 1.3;
        }

        AppLog.logDebug("", "density: " + runningActivity.getResources().getDisplayMetrics());

        // Decoding and scaling run on the caller's thread; only the view update is posted to the
        // UI thread.
        Bitmap bmOriginal = BitmapFactory.decodeResource(runningActivity.getResources(), imageId);
        AppLog.logDebug("", "width|height: " + bmOriginal.getWidth() + "" + bmOriginal.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmOriginal,
                (int) (bmOriginal.getWidth() * scale), (int) (bmOriginal.getHeight() * scale), false);
        AppLog.logDebug("", "scaled width|height: " + scaledBitmap.getWidth() + "" + scaledBitmap.getHeight());

        final Drawable drawable = new BitmapDrawable(runningActivity.getResources(), scaledBitmap);
        runningActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the text so that only the top compound drawable shows.
                textView.setText("");
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        });
    }

    /**
     * Downloads an icon off the main thread, scales it, and on the UI thread places it to the
     * right of the title and sets the title to requestTitle. Returns at once for an empty URL or a
     * null view; a failure while loading is printed and leaves the title unchanged.
     */
    public static void loadTitleIcon(final TextView textView, final MPInterface mpInterface,
                                     final String urlString, final String requestTitle) {
        if (!AppLog.hasText(urlString) || textView == null) {
            return;
        }

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap originBitmap = loadBitmapFromUrl(urlString);
                    if (originBitmap == null) {
                        return;
                    }

                    // Scale to a fixed height, keeping the aspect ratio
                    int overHeight = 60;
                    // Integer math keeps the aspect ratio at a height of 60: a 300x100 image
                    // becomes (300*60)/100 = 180 px wide.
                    Bitmap image = Bitmap.createScaledBitmap(originBitmap,
                            (originBitmap.getWidth() * overHeight) / originBitmap.getHeight(), overHeight, false);

                    // The Activity is read after the download, so if the host has lost its
                    // Activity by then, the task ends without touching the view.
                    Activity runningActivity = mpInterface.getActivity();
                    if (runningActivity == null) {
                        return;
                    }

                    final Drawable drawable = new BitmapDrawable(runningActivity.getResources(), image);
                    runningActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            mpInterface.setTitleText("" + requestTitle);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches and decodes an image synchronously, so callers must be off the main thread. Returns
     * null for an empty URL, for any exception, or for data that BitmapFactory cannot decode.
     */
    public static Bitmap loadBitmapFromUrl(String urlString) {
        if (AppLog.hasText(urlString)) {
            try {
                URL url = new URL(urlString);
                InputStream is = url.openConnection().getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Applies a MiniApp UI request JSON, with parsing and all view changes on the UI thread. Each
     * part is optional and is applied only when present: the title, the title color, the theme
     * color through applyBarColor, and a confirm dialog when a message is given. Does nothing
     * without an Activity or a request, or when parsing returns null.
     */
    public static void applyUiRequest(final MPInterface mpInterface, final String request,
                                      final TextView titleText, final LinearLayout topBarLinear,
                                      final Toolbar toolbar) {
        final Activity runningActivity = mpInterface.getActivity();
        if (runningActivity == null || request == null) {
            return;
        }

        runningActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MPUIRequest uiRequest = MPUIRequest.getObject(request);
                AppLog.logDebug("", "request null? " + (uiRequest == null));
                if (uiRequest == null) {
                    return;
                }

                AppLog.logDebug("", "Title null? " + (uiRequest.getTitle() == null));
                AppLog.logDebug("", "Title Color null? " + (uiRequest.getTitleColorString() == null));
                AppLog.logDebug("", "getThemeColorString null? " + (uiRequest.getThemeColorString() == null));

                String title = uiRequest.getTitle();
                // Only a non-empty title replaces the current one.
                if (AppLog.hasText(title)) {
                    mpInterface.setMPTitle(title);
                }

                // Presence is checked on the raw color string, and then the parsed int is applied.
                if (uiRequest.getTitleColorString() != null) {
                    int titleColor = uiRequest.getTitleColor();
                    AppLog.logDebug("", "titleColor: " + titleColor);
                    titleText.setTextColor(titleColor);
                }

                if (uiRequest.getThemeColorString() != null) {
                    int themeColor = uiRequest.getThemeColor();
                    AppLog.logDebug("", "themeColor: " + themeColor);
                    applyBarColor(themeColor, mpInterface, topBarLinear, toolbar);
                }

                if (AppLog.hasText(uiRequest.getConfirmDialogMessage())) {
                    String dialogTitle = uiRequest.getConfirmDialogTitle();
                    String dialogMessage = uiRequest.getConfirmDialogMessage();
                    String positive = uiRequest.getConfirmDialogPositive();
                    String negative = uiRequest.getConfirmDialogNegative();

                    // A missing dialog title falls back to the current MiniApp title, and a
                    // missing positive label falls back to Yes.
                    if (!AppLog.hasText(dialogTitle)) {
                        dialogTitle = mpInterface.getTitleValue();
                    }
                    if (!AppLog.hasText(positive)) {
                        positive = "Yes";
                    }
                    if (!AppLog.hasText(negative)) {
                        negative = "";
                    }

                    // Each button reports the choice to JavaScript as onConfirmResult(true) or
                    // onConfirmResult(false).
                    AlertDialog.Builder builder = new AlertDialog.Builder(mpInterface.getActivity());
                    builder.setTitle(dialogTitle)
                            .setMessage(dialogMessage)
                            .setPositiveButton(positive, new PositiveClickListener(mpInterface))
                            .setNegativeButton(negative, new NegativeClickListener(mpInterface))
                            .show();
                }
            }
        });
    }

    /**
     * Locks to portrait for false and landscape for true. A null isLandscape throws on unboxing,
     * and requireNonNull throws NullPointerException when no Activity is attached.
     */
    public static void setOrientationLock(Boolean isLandscape, MPInterface mpInterface) {
        int orientation = (!isLandscape) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Objects.requireNonNull(mpInterface.getActivity()).setRequestedOrientation(orientation);
    }

    /**
     * Hands orientation back to the system until it is locked again.
     */
    public static void unlockOrientation(MPInterface mpInterface) {
        mpInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}

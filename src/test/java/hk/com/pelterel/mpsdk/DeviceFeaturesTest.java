/*
 * Runs the mini app's device features end to end under Robolectric: a test calls a bridge method,
 * accepts the SDK's permission rationale dialog, takes the activity the fragment started for a
 * result, feeds a result back, and checks what RecordingWebView recorded. setUp grants the runtime
 * permissions, registers MediaScanner under MediaStore's authority, and opens one screen that each
 * test reaches through the activity and page fields. Helpers at the end write small JPEGs, drive
 * the crop screen and decode the photo the page received. activityResultsByRequestCode calls
 * AppLog.handleActivityResult directly, reaching result branches that the real screens do not
 * easily produce.
 */
package hk.com.pelterel.mpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import app.logging.AppLog;
import app.miniapp.bridge.MiniAppJsInterface;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.theartofdev.edmodo.cropper.CropImage;

import hk.com.pelterel.mpsdk.activities.MPActivity;
import hk.com.pelterel.mpsdk.activities.MPImageActivity;
import hk.com.pelterel.mpsdk.activities.ScannerActivity;
import hk.com.pelterel.mpsdk.fragment.MPFragment;
import hk.com.pelterel.mpsdk.model.MPConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Photos and videos, QR, location, notifications, device authentication. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class DeviceFeaturesTest {

    /**
     * A fresh screen per test, built in setUp; started() and receiveResult act on it.
     */
    private MPActivity activity;
    private MiniAppJsInterface page;

    @Before
    public void setUp() {
        MiniApps.reset();
        // Granted before any request, so the flows below need only accept the rationale dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // MediaStore calls made while capturing are answered by MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        activity = MiniApps.open("https://example.org/app/index.html", "demo").get();
        page = MiniApps.bridge(activity);
    }

    @Test
    public void cameraWithCrop() throws Exception {
        // A 1:1 aspect ratio, checked by the square result at the end.
        page.loadCameraWithCrop(1, 1);
        acceptRationale(MPConfig.getCameraStoagePermissionName("en"));
        // Code 1001; the camera app is expected to write to EXTRA_OUTPUT, so the test writes a
        // JPEG at that path itself.
        Intent camera = started(1001);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // RESULT_OK with no data: the photo is taken from the EXTRA_OUTPUT file, and the crop
        // screen follows with code 1012.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        crop(started(1012));
        Bitmap photo = photo();
        // The source is 40x30, so a square result shows the 1:1 crop was applied.
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    @Test
    public void albumWithCropThenCancel() throws Exception {
        // A 3:2 aspect ratio.
        page.loadAlbumWithCrop(3, 2);
        acceptRationale(MPConfig.getCameraStoagePermissionName("en"));
        Intent album = started(1003);
        assertEquals("image/*", album.getType());
        Uri picked = Uri.fromFile(image(new File(activity.getCacheDir(), "picked.jpg")));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = started(1012);
        // The crop screen receives the picked Uri in CROP_URI.
        assertEquals(picked, crop.getParcelableExtra("CROP_URI"));
        crop(crop);
        Bitmap photo = photo();
        // Width is 1.5 times height within one pixel, because 3 * height / 2 is integer division
        // and can round down.
        assertEquals(3 * photo.getHeight() / 2, photo.getWidth(), 1);

        page.loadAlbum();
        // A cancelled pick: error code 12 for request Gallery, and one onPhotoTaken(false,'', '').
        shadowOf(activity).receiveResult(started(1003), Activity.RESULT_CANCELED, null);
        MiniApps.idle();
        assertTrue(RecordingWebView.calls("onNativeAPIError(").get(0).contains("{\"code\":\"12\",\"status\":\"failure\",\"request\":\"Gallery\""));
        assertEquals(1, RecordingWebView.calls("onPhotoTaken(false,'', '')").size());

        // A picture of a type other than PNG or JPEG is an error, not a silence.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
        page.loadAlbum();
        shadowOf(activity).receiveResult(started(1003), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(new File(activity.getCacheDir(), "picked.gif")))));
        MiniApps.idle();
        assertTrue(RecordingWebView.calls("onNativeAPIError(").get(1).contains("{\"code\":\"10\""));
        assertEquals(2, RecordingWebView.calls("onPhotoTaken(false,'', '')").size());
    }

    @Test
    public void videoCameraAndGallery() throws Exception {
        page.loadVideoCamera();
        acceptRationale(MPConfig.getCameraStoagePermissionName("en"));
        // Video camera and video gallery both use code 1004.
        Intent camera = started(1004);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The 5 bytes 'video' encode to base64 dmlkZW8=, the payload expected below.
        File video = Files.write(new File(activity.getCacheDir(), "clip.mp4").toPath(), "video".getBytes("UTF-8")).toFile();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        MiniApps.idle();
        // The data URI keeps a space after 'base64,', part of the pinned format.
        assertEquals(Collections.singletonList("onVideoTaken('data:video/mp4;base64, dmlkZW8=')"), RecordingWebView.calls("onVideoTaken("));

        page.loadVideoGallery();
        Intent gallery = started(1004);
        assertEquals("video/*", gallery.getType());
        // The gallery pick is limited to 15000000 bytes through EXTRA_SIZE_LIMIT.
        assertEquals(15000000L, gallery.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
        // A picked video whose provider gives no file path: the page gets empty data.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        MiniApps.idle();
        // The second onVideoTaken has the same prefix and space but no data.
        assertEquals("onVideoTaken('data:video/mp4;base64, ')", RecordingWebView.calls("onVideoTaken(").get(1));

        // A video from the Downloads provider whose document id is "raw:" and its path.
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = downloads;
        // A resolver for PROVIDER_INTERFACE with this authority makes the Uri count as a document
        // Uri to DocumentsContract.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        page.loadVideoGallery();
        shadowOf(activity).receiveResult(started(1004), Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + video.getPath())));
        MiniApps.idle();
        assertEquals("onVideoTaken('data:video/mp4;base64, dmlkZW8=')", RecordingWebView.calls("onVideoTaken(").get(2));
    }

    @Test
    public void qrCodeFromThePage() throws Exception {
        page.loadQRCodeScanner();
        acceptRationale(MPConfig.getCameraPermissionName("en"));
        Intent scanner = started(1009);
        // Code 1009 opens ScannerActivity inside this app.
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // ScannerActivity's result for a scanned code
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("QR_CODE", "https://example.org/pay?id=1&n=a b"));
        MiniApps.idle();
        // Form-encoded before being passed: ':' '/' '?' '=' '&' become %3A %2F %3F %3D %26, and
        // the space becomes '+'.
        assertEquals(Collections.singletonList("onQRCodeValueFetched('https%3A%2F%2Fexample.org%2Fpay%3Fid%3D1%26n%3Da+b')"),
                RecordingWebView.calls("onQRCodeValueFetched("));
    }

    @Test
    public void locationOnAndOff() throws Exception {
        page.locationOn();
        acceptRationale(MPConfig.getLocationPermissionName("en"));
        Location location = new Location("gps");
        location.setLatitude(22.3);
        location.setLongitude(114.2);
        // What the fused location client delivers: the screen's callback gets a location result.
        LocationResult result = LocationResult.create(Collections.singletonList(location));
        // The fragment keeps its LocationCallback in a field; the test calls it directly, as the
        // location client would.
        LocationCallback tracker = activity.fragment.locationCallback;
        tracker.onLocationResult(result);
        MiniApps.idle();
        // Coordinates are sent as quoted strings of the doubles, 22.3 and 114.2.
        assertEquals(Collections.singletonList("onLocationObtained({\"latitude\": \"22.3\", \"longitude\":\"114.2\"})"),
                RecordingWebView.calls("onLocationObtained("));

        page.locationOff();
        tracker.onLocationResult(result);
        MiniApps.idle();
        // After locationOff, a result delivered to the old callback adds no script, and the field
        // is nulled.
        assertEquals(1, RecordingWebView.calls("onLocationObtained(").size());
        assertNull(activity.fragment.locationCallback);
    }

    @Test
    public void localNotification() throws Exception {
        // Taken before the request, as the lower bound for the notification's time.
        long asked = System.currentTimeMillis();
        page.createNotification("{\"title\":\"Trip\",\"body\":\"Boarding\",\"returnUrl\":\"https://example.org/app/gate\","
                + "\"type\":\"local\",\"secondAfter\":\"5\",\"largeImage\":\"\"}");
        // The argument of this script is the notification id, parsed below for cancelNotification.
        String created = MiniApps.await("onNotificationCreated(").get(0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Trip", shadowOf(notification).getContentTitle().toString());
        // Its time is the asked 5 seconds later.
        assertTrue(notification.when >= asked + 5000 && notification.when <= System.currentTimeMillis() + 5000);
        // A later notification with another target does not change where this one opens.
        page.createNotification("{\"title\":\"Trip\",\"body\":\"Landed\",\"returnUrl\":\"https://example.org/app/belt\","
                + "\"type\":\"local\",\"secondAfter\":\"0\",\"largeImage\":\"\"}");
        // Waiting for the second created script ensures it was handled before the first
        // notification's intent is read.
        MiniApps.until(() -> RecordingWebView.calls("onNotificationCreated(").size() == 2);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MPActivity.class.getName(), opens.getComponent().getClassName());
        // Building a screen from the saved intent shows where a tap on the first notification
        // leads.
        MPActivity opened = Robolectric.buildActivity(MPActivity.class, opens).setup().get();
        assertEquals("https://example.org/app/gate", shadowOf(opened.getWebView()).getLastLoadedUrl());
        assertEquals("demo", opened.fragment.getMpId());

        // The id is the text between 'onNotificationCreated(' and the first ')', an integer as
        // getNotification expects.
        String id = created.substring("onNotificationCreated(".length(), created.indexOf(')'));
        page.cancelNotification(id);
        // Cancelling by that id removes the posted notification.
        assertNull(shadowOf(manager).getNotification(Integer.parseInt(id)));
    }

    @Test
    public void deviceAuthentication() throws Exception {
        // With no secure lock set up, the answer is not-set-up, the first onAuthFinished.
        page.getAuthentication();
        MiniApps.idle();
        // keyguardManager is the fragment's own field, so changing its shadow changes what the
        // fragment sees.
        shadowOf(activity.fragment.keyguardManager).setIsDeviceSecure(true);
        page.getAuthentication();
        // With a secure device the confirm screen starts with code 1005, and RESULT_OK reports
        // success.
        shadowOf(activity).receiveResult(started(1005), Activity.RESULT_OK, null);
        MiniApps.idle();
        assertEquals(Arrays.asList("onAuthFinished('false', '" + MPConfig.AUTHENTICATION_NOT_SETUP_EN + "')",
                "onAuthFinished('true', '" + MPConfig.AUTHENTICATION_SUCCESSFUL_EN + "')"), RecordingWebView.calls("onAuthFinished("));
    }

    /** AppLog.handleActivityResult: the branches of each request code. */
    @Test
    public void activityResultsByRequestCode() throws Exception {
        MPFragment f = activity.fragment;
        // A pending media path, so that clearing it on crop success can be seen.
        f.setCurrentMediaFilePath("/cropped.jpg");
        Uri cropped = Uri.fromFile(image(new File(activity.getCacheDir(), "cropped.jpg")));
        // Code 203 with RESULT_OK and a result Uri sends a JPEG photo and empties the pending
        // path.
        AppLog.handleActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, cropped), f);
        assertEquals("", f.getCurrentMediaFilePath());
        assertEquals(1, MiniApps.await("onPhotoTaken(true, '.jpeg', '").size());
        // Result code 204 with an error extra gives code 10, with the error text form-encoded:
        // 'too small' appears as too+small.
        AppLog.handleActivityResult(203, 204, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_ERROR, new IllegalStateException("too small")), f);
        // Cancel gives code 12 for request IMAGE; across this failure and this cancel, only one
        // onPhotoTaken(false ...) is sent.
        AppLog.handleActivityResult(203, Activity.RESULT_CANCELED, null, f);
        MiniApps.idle();
        List<String> errors = RecordingWebView.calls("onNativeAPIError(");
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).contains("\"code\":\"10\"") && errors.get(0).contains("Unable to crop photo too+small"));
        assertTrue(errors.get(1).contains("\"code\":\"12\",\"status\":\"failure\",\"request\":\"IMAGE\""));
        assertEquals(1, RecordingWebView.calls("onPhotoTaken(false").size());
        // Baseline count: a scanner result without QR_CODE, and the unknown code 4242, must add no
        // scripts.
        int scripts = RecordingWebView.scripts.size();
        AppLog.handleActivityResult(1009, Activity.RESULT_OK, new Intent(), f);
        AppLog.handleActivityResult(4242, Activity.RESULT_OK, new Intent().putExtra("QR_CODE", "x"), f);
        MiniApps.idle();
        assertEquals(scripts, RecordingWebView.scripts.size());

        f.setPayload("kept");
        // Code 5883 replaces the payload only when the result carries MP_PAYLOAD_KEY; without it
        // 'kept' stays.
        AppLog.handleActivityResult(5883, Activity.RESULT_OK, new Intent(), f);
        assertEquals("kept", f.getPayload());
        AppLog.handleActivityResult(5883, Activity.RESULT_OK, new Intent().putExtra("MP_PAYLOAD_KEY", "{\"paid\":true}"), f);
        assertEquals("{\"paid\":true}", f.getPayload());

        Uri file = Uri.parse("content://media/external/images/1");
        Uri[] single = {file};
        // The upload callback records what it receives; a cancelled 1007 passes null even though
        // the intent has data, and the fragment's callback is then cleared.
        f.setmUploadMessage(value -> single[0] = value);
        AppLog.handleActivityResult(1007, Activity.RESULT_CANCELED, new Intent().setData(file), f);
        assertNull(single[0]);
        assertNull(f.getmUploadMessage());
    }

    /** A notification request needs every key and a number of seconds, and only the "local" type posts one. */
    @Test
    public void notificationJsonWithAKeyMissing() {
        // The three requests fail in turn on a missing largeImage key, type 'remote', and
        // secondAfter 'soon', which is not a number.
        page.createNotification("{\"title\":\"Trip\",\"body\":\"Boarding\",\"returnUrl\":\"r\",\"type\":\"local\",\"secondAfter\":\"5\"}");
        page.createNotification("{\"title\":\"Trip\",\"body\":\"Boarding\",\"returnUrl\":\"r\",\"type\":\"remote\",\"secondAfter\":\"5\",\"largeImage\":\"\"}");
        page.createNotification("{\"title\":\"Trip\",\"body\":\"Boarding\",\"returnUrl\":\"r\",\"type\":\"local\",\"secondAfter\":\"soon\",\"largeImage\":\"\"}");
        MiniApps.idle();
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue(RecordingWebView.calls("onNotificationCreated(").isEmpty());
    }

    /** The permission flow (Dexter, on its own thread) ends in the SDK's rationale dialog: accept it. */
    private static void acceptRationale(String title) throws InterruptedException {
        // Polled, because the dialog appears only after the permission flow's thread has run.
        MiniApps.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title must be the expected permission name, such as the camera and storage one for
        // "en".
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MiniApps.idle();
    }

    /** The next screen the mini app started for a result; the fragment's code is in the low 16 bits. */
    private Intent started(int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Fragment-started results carry extra bits above the low 16, so masking compares only the
        // fragment's code, such as 1001.
        assertEquals(requestCode, next.requestCode & 0xffff);
        return next.intent;
    }

    /** The crop screen as the user sees it: press OK, then its result goes back to the mini app. */
    private void crop(Intent request) throws InterruptedException {
        MPImageActivity crop = Robolectric.buildActivity(MPImageActivity.class, request).setup().get();
        // Pressing OK is what makes the crop screen set its result and finish.
        crop.findViewById(R.id.ok).performClick();
        // Its result is read only once the crop screen is finishing.
        MiniApps.until(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Delivered under the crop request intent, so it reaches the code 1012 branch.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    /** The photo the page got in onPhotoTaken(true, '.jpeg', base64). */
    private static Bitmap photo() throws InterruptedException {
        String script = MiniApps.await("onPhotoTaken(true, '.jpeg', '").get(0);
        // The base64 text lies between the last ", '" and the closing "')".
        String base64 = script.substring(script.lastIndexOf(", '") + 3, script.lastIndexOf("')"));
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** A phone's MediaStore: a file:// Uri handed to another app is scanned and answered with its own Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers any call by reading arg as a file path and returning it as a file Uri under
            // EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static File image(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 JPEG at quality 90: not square, so the crop tests can tell a cropped result
            // from the source.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}

/*
 * Checks through the page's bridge that saved documents are kept apart by mini-app id, and that a
 * malformed save is answered with an error and stores nothing. It also checks that MPDBHelper can
 * drop a whole database, and how the camera permission flow behaves with its rationale dialog.
 * Each bridge call is made with the recorded scripts cleared, then the test waits for the single
 * callback it expects. MiniApps.reset runs before every test, so static SDK state cannot pass from
 * one test to the next.
 */
package hk.com.pelterel.mpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.miniapp.bridge.MiniAppJsInterface;

import hk.com.pelterel.mpsdk.activities.MPActivity;
import hk.com.pelterel.mpsdk.activities.ScannerActivity;
import hk.com.pelterel.mpsdk.utils.database.MPDBHelper;

import io.realm.Realm;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Storage per mini app, and permissions with the rationale dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class StorageAndPermissionsTest {

    private static final String URL = "https://example.org/mini-app/index.html";

    @Before
    public void setUp() {
        MiniApps.reset();
    }

    /** Runs a page's call and gives the script it answered with. */
    private static String answer(String prefix, Runnable call) throws InterruptedException {
        // Clearing first means the one match found is this call's own answer, not one left over
        // from an earlier call.
        RecordingWebView.scripts.clear();
        call.run();
        List<String> found = MiniApps.await(prefix);
        // Exactly one answer is required: zero means await timed out, and two would mean the call
        // answered twice.
        assertEquals(prefix, 1, found.size());
        return found.get(0);
    }

    @Test
    public void storageIsKeptPerMiniApp() throws Exception {
        MiniAppJsInterface page = MiniApps.bridge(MiniApps.open(URL, "store-a").get());
        // The data field is itself a JSON string, so its quotes are escaped twice, once for the
        // outer JSON and once for Java.
        String saved = answer("onSaveCompleted(", () -> page.save("{\"document\":\"profile\",\"data\":\"{\\\"name\\\":\\\"Amy\\\"}\"}"));
        // The success answer names the mini app the document was saved under.
        assertTrue(saved, saved.contains("\"status\":\"success\",\"mpId\":\"store-a\""));
        answer("onSaveCompleted(", () -> page.save("{\"document\":\"cart\",\"data\":\"[1,2]\"}"));

        assertEquals("onFetchCompleted([{\"document\":\"profile\",\"data\":\"{\\\"name\\\":\\\"Amy\\\"}\"}])",
                answer("onFetchCompleted(", () -> page.fetch("profile")));
        String all = answer("onFetchCompleted(", page::fetchAll);
        assertTrue(all, all.contains("\"document\":\"profile\"") && all.contains("{\"document\":\"cart\",\"data\":\"[1,2]\"}"));

        // A second screen with another id sees none of store-a's documents, and deleting all there
        // reports a count of 0.
        MiniAppJsInterface other = MiniApps.bridge(MiniApps.open(URL, "store-b").get());
        assertEquals("onFetchCompleted([])", answer("onFetchCompleted(", other::fetchAll));
        assertTrue(answer("onDeleteCompleted(", other::deleteAll).contains("\"count\":\"0\""));

        // Deleting one document leaves the other in place, and count reports how many were
        // removed.
        String deleted = answer("onDeleteCompleted(", () -> page.delete("profile"));
        assertTrue(deleted, deleted.contains("\"status\":\"success\"") && deleted.contains("\"count\":\"1\""));
        assertEquals("onFetchCompleted([{\"document\":\"cart\",\"data\":\"[1,2]\"}])", answer("onFetchCompleted(", page::fetchAll));
        assertTrue(answer("onDeleteCompleted(", page::deleteAll).contains("\"count\":\"1\""));
        assertEquals("onFetchCompleted([])", answer("onFetchCompleted(", page::fetchAll));
    }

    @Test
    public void storagePayloadThatIsNotADocumentIsAnInvalidRequest() throws Exception {
        MiniAppJsInterface page = MiniApps.bridge(MiniApps.open(URL, "store-c").get());
        // One payload is not JSON at all and the other is JSON without a document name; both are
        // answered with code 4 for the Save request.
        for (String payload : new String[]{"not json", "{\"data\":\"[1]\"}"}) {
            String error = answer("onNativeAPIError(", () -> page.save(payload));
            assertTrue(error, error.contains("\"code\":\"4\"") && error.contains("\"request\":\"Save\""));
        }
        // Neither failed save stored anything.
        assertEquals("onFetchCompleted([])", answer("onFetchCompleted(", page::fetchAll));
    }

    @Test
    public void callersDatabaseIsRemoved() {
        Realm realm = MPDBHelper.getRealm("trips", RuntimeEnvironment.getApplication());
        MPDBHelper.save(realm, "flight", "db-a", "{\"no\":\"CX1\"}");
        assertTrue(MPDBHelper.fetchAll(realm, "db-a").contains("CX1"));
        // After removeDB succeeds, a fresh getRealm for the same name gives an empty store, so the
        // saved flight is gone.
        assertEquals("success", MPDBHelper.removeDB(realm, "trips").getStatus());
        assertEquals("[]", MPDBHelper.fetchAll(MPDBHelper.getRealm("trips", RuntimeEnvironment.getApplication()), "db-a"));
        // With no Realm, removeDB reports failure instead of throwing.
        assertEquals("failure", MPDBHelper.removeDB(null, "trips").getStatus());
    }

    private static MPActivity openWithCamera(String mpId) {
        // Granted on the application before the screen opens, so the scanner flow runs with the
        // system permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return MiniApps.open(URL, mpId).get();
    }

    /** The page asks for the QR scanner; gives the rationale dialog it showed, or null. */
    private static AlertDialog askForScanner(MPActivity activity) throws InterruptedException {
        // The dialog shown before is kept for an identity check, so an older dialog is not taken
        // for a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        RecordingWebView.scripts.clear();
        MiniApps.bridge(activity).loadQRCodeScanner();
        // Stops at the first sign of an outcome: a new dialog, any script sent to the page, or a
        // started activity.
        MiniApps.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                || !RecordingWebView.scripts.isEmpty() || shadowOf(activity).peekNextStartedActivity() != null);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest == before ? null : latest;
    }

    @Test
    public void permissionsAreStoredAndARationaleIsAskedOnce() throws Exception {
        MPActivity activity = openWithCamera("perm-a");
        MiniAppJsInterface page = MiniApps.bridge(activity);
        // updatePermissions stores the JSON it is given, and getAllPermissions returns it
        // unchanged.
        assertEquals("onPermissionsUpdated(true)", answer("onPermissionsUpdated(",
                () -> page.updatePermissions("{\"permissionState\":-1,\"rationaleCount\":0,\"requestCount\":2}")));
        assertEquals("onAllPermissionsObtained({\"permissionState\":-1,\"rationaleCount\":0,\"requestCount\":2})",
                answer("onAllPermissionsObtained(", page::getAllPermissions));

        // With permissionState -1 stored, asking for the scanner shows the rationale dialog.
        AlertDialog dialog = askForScanner(activity);
        assertNotNull(dialog);
        RecordingWebView.scripts.clear();
        // Accepting sends onPermissionsUpdated(true), opens ScannerActivity and stores
        // permissionState 2, while rationaleCount and requestCount stay as they were.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("onPermissionsUpdated(true)", MiniApps.await("onPermissionsUpdated(").get(0));
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("onAllPermissionsObtained({\"permissionState\":2,\"rationaleCount\":0,\"requestCount\":2})",
                answer("onAllPermissionsObtained(", page::getAllPermissions));

        // The kept answer opens the scanner without asking again
        assertNull(askForScanner(activity));
        assertEquals(ScannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeclinedRationaleIsKeptAndNotAskedAgain() throws Exception {
        MPActivity activity = openWithCamera("perm-b");
        AlertDialog dialog = askForScanner(activity);
        assertNotNull(dialog);
        RecordingWebView.scripts.clear();
        // Declining is answered with error code 7, naming the denied camera permission, and the
        // updated state is still stored.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String error = MiniApps.await("onNativeAPIError(").get(0);
        assertTrue(error, error.contains("\"code\":\"7\"") && error.contains("Permission camera is denied"));
        assertTrue(RecordingWebView.scripts.contains("onPermissionsUpdated(true)"));

        // askForScanner clears the scripts, so the one error counted next is the answer to this
        // second request: the declined state is kept, no dialog is shown and no scanner is
        // started.
        assertNull(askForScanner(activity));
        assertEquals(1, MiniApps.await("onNativeAPIError(").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Replaces Robolectric's WebView shadow in tests that name it in @Config, so test code can read
 * everything the SDK sent to a page from one static list.
 */
package hk.com.pelterel.mpsdk;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView keeps only the last script; this one keeps every script the bridge gave
 * it, through evaluateJavascript or a "javascript:" URL, in order. Like a device's, it reports a
 * page it finished as fully loaded (progress 100).
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    /**
     * Static and shared by every WebView in the process, so tests must clear it between cases;
     * MiniApps.reset does this.
     */
    public static final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        // Still delegates, so the base shadow keeps its own record of the last script and runs the
        // callback as before.
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Only javascript: URLs are recorded, without their scheme; a null URL is passed on
        // unrecorded.
        if (url != null && url.startsWith("javascript:"))
            scripts.add(url.substring("javascript:".length()));
        super.loadUrl(url);
    }

    @Implementation
    protected int getProgress() {
        return 100;
    }

    /** The scripts so far that start with the given call, e.g. "onPhotoTaken(". */
    public static List<String> calls(String prefix) {
        // Returns a new list in recording order, so callers may keep it while more scripts arrive.
        List<String> found = new ArrayList<>();
        for (String script : scripts)
            if (script.startsWith(prefix))
                found.add(script);
        return found;
    }
}

/*
 * Runnable that runs a script in the bridge's WebView through evaluateJavascript and passes the
 * result to a new ScriptResultCallback, instead of loading a javascript: URL.
 */
package webview;

import hk.com.pelterel.mpsdk.MPInterface;

public final class ScriptEvaluator implements Runnable {

    public final JsBridge bridge;

    public final String script;

    public ScriptEvaluator(final JsBridge bridge, final String script) {
        this.bridge = bridge;
        this.script = script;
    }

    @Override
    public final void run() {
        ((MPInterface)bridge.mpInterface).getWebView().evaluateJavascript(this.script, new ScriptResultCallback());
    }
}

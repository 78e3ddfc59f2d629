/*
 * Runnable that runs a script in the bridge's WebView by loading it as a javascript: URL, with a
 * semicolon appended after the script.
 */
package webview;

import hk.com.pelterel.mpsdk.MPInterface;

public final class JavascriptUrlLoader implements Runnable {

    public final JsBridge bridge;

    public final String script;

    public JavascriptUrlLoader(final JsBridge bridge, final String script) {
        this.bridge = bridge;
        this.script = script;
    }

    @Override
    public final void run() {
        ((MPInterface)this.bridge.mpInterface).getWebView().loadUrl("javascript:" + this.script + ";");
    }
}

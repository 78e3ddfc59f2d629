/*
 * Posted to the WebView's message queue, this runs the stored script on the owner's WebView by
 * loading it as a javascript: URL with a semicolon appended.
 */
package app.miniapp.bridge;

import app.logging.AppLog;

public class JsEvalTask implements Runnable {
    public final MiniAppJsInterface owner;
    public final String script;

    public JsEvalTask(MiniAppJsInterface owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public void run() {
        AppLog.logDebug(MiniAppJsInterface.getLogTag(), "run: executing:");
        this.owner.mpInterface.getWebView().loadUrl("javascript:" + this.script + ";");
    }
}

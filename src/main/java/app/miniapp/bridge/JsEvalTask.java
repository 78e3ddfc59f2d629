package app.miniapp.bridge;

import app.logging.AppLog;

public class JsEvalTask implements Runnable {
    public final MiniAppJsInterface owner;
    public final String script;

    public JsEvalTask(MiniAppJsInterface owner2, String script2) {
        this.owner = owner2;
        this.script = script2;
    }

    @Override
    public void run() {
        AppLog.logDebug(MiniAppJsInterface.getLogTag(), "run: executing:");
        this.owner.mpInterface.getWebView().loadUrl("javascript:" + this.script + ";");
    }
}

/*
 * A Runnable that form-posts the user id to the user service and passes the status code and the
 * whole reply to the callback. Every path calls the callback exactly once: either with the real
 * code, or through onFailure with "-1" and a failure JSON.
 */
package app.bridge;

import app.logging.AppLog;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.listeners.MPNetworkCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPTravelApiResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts the user id to the parent app's user service (MPConfig.USER_SERVICE_URL) and hands the HTTP
 * code and the JSON reply to the callback. Every callback parses the reply as JSON, so a failure
 * answers code "-1" with {"success":"false","error_code":...}.
 */
public class UserDataTask implements Runnable {

    public final String userId;
    public final MPInterface mpInterface;
    public final MPNetworkCallback callback;

    public UserDataTask(String userId, MPInterface mpInterface, MPNetworkCallback callback) {
        this.userId = userId;
        this.mpInterface = mpInterface;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A missing address fails at once, without a network call, with "No user service address"
        // as the error_code.
        if (!AppLog.hasText(MPConfig.USER_SERVICE_URL)) {
            onFailure("No user service address");
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MPConfig.USER_SERVICE_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // The id is URL-encoded, so "a b&c" is sent as userId=a+b%26c.
            out.write(("userId=" + URLEncoder.encode(userId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            out.close();

            int code = connection.getResponseCode();
            // For status 400 and above the error stream is read, so the server's error body still
            // reaches the callback with its real code.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder reply = new StringBuilder();
            // Lines are joined without their line breaks, which does not change the meaning of a
            // JSON reply.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                reply.append(line);
            }
            reader.close();
            connection.disconnect();

            AppLog.logDebug("UserDataTask", "code: " + code);
            callback.onFinished(String.valueOf(code), reply.toString());
        } catch (IOException e) {
            onFailure(e.toString());
        }
    }

    /**
     * Wraps any failure text in an MPTravelApiResponse with success "false" and returns it under
     * code "-1", a value no HTTP status takes.
     */
    public final void onFailure(String errorCode) {
        MPTravelApiResponse failure = new MPTravelApiResponse();
        failure.setSuccess("false");
        failure.setError_code(errorCode);
        callback.onFinished("-1", failure.toJson());
    }
}

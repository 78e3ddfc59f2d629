/*
 * Sends one file to uploadUrl as a single-part multipart/form-data POST assembled by hand. It
 * reports the outcome to the listener on the calling thread, which doInBackground blocks until the
 * reply is read. Callers share one instance through getInstance and must set listener before each
 * upload; a later caller's listener replaces an earlier one.
 */
package app.bridge;

import app.logging.AppLog;

import hk.com.pelterel.mpsdk.listeners.MPNetworkCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one file as a multipart/form-data POST and hands the HTTP code and the reply body to
 * the listener. A failed request reaches the listener with an empty code and the error text.
 */
public class UploadTask {

    public static UploadTask instance;

    public MPNetworkCallback listener;

    public static UploadTask getInstance() {
        if (instance == null)
            instance = new UploadTask();
        return instance;
    }

    public void doInBackground(String uploadUrl, String filePath, String fileName, String uploadKey) {
        // code stays "" when an exception stops the upload before a status is read.
        String code = "";
        String body;
        // The boundary embeds the current time in milliseconds, e.g. "MPUpload123456", so it is
        // unlikely to appear inside the file bytes.
        String boundary = "MPUpload" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // The file is the only part, under the upload key.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + uploadKey + "\"; filename=\"" + fileName + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            FileInputStream file = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int read;
            // The file is streamed in 8 KB chunks, so it is never held whole in memory. The same
            // buffer is reused later for the reply.
            while ((read = file.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            file.close();
            // The closing delimiter carries the extra trailing "--" that ends the multipart body.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();

            code = String.valueOf(connection.getResponseCode());
            // Error codes carry their reply on the error stream.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // The error stream can be null when the server sends no body, which leaves the reply
            // empty.
            if (in != null) {
                while ((read = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, read);
                }
                in.close();
            }
            connection.disconnect();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            body = reply.toString("UTF-8");
        } catch (IOException e) {
            AppLog.logError("UploadTask", "upload failed: " + e);
            body = e.toString();
        }
        listener.onFinished(code, body);
    }
}

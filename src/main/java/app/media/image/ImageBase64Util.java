/*
 * Static helpers that turn picked or captured media into what the page receives. They resolve a
 * URI's MIME type or file path, create timestamped file paths for captures, and produce Base64
 * text. encodeFileToBase64 keeps the file's bytes exactly, while the decoding helpers re-compress
 * the pixels at quality 100, so their output differs from the file on disk. Failures are printed
 * and turned into null or "", never thrown.
 */
package app.media.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import hk.com.pelterel.mpsdk.MPInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File, MIME type and Base64 helpers for the photos and videos passed to the MiniApp.
 */
public class ImageBase64Util {

    /**
     * Writes the bitmap to path as a JPEG, replacing any file there.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // JPEG has no alpha channel, so any transparency in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Content URIs ask their provider; other URIs go by the file extension. Returns null when the
     * type is unknown.
     */
    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The provider's answer may be null when it does not know the type.
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /**
     * Returns the file path in the _data column of the first matching row, or null when there is
     * no row.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // Only the _data column is requested. selection and selectionArgs filter rows as in any
        // ContentResolver query, and both may be null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider does not
                // have the column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * The Base64 text has line breaks; an unreadable file or a null path gives "".
     */
    public static String encodeFileToBase64(String path) {
        if (path == null) {
            return "";
        }
        try {
            FileInputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Base64.DEFAULT inserts a line break every 76 characters, unlike the NO_WRAP output
            // of the decoding helpers.
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A new file path in the app's own pictures folder (its files folder when there is no external
     * storage), named after the mini app and the time, e.g. "demo_20240131_235959123.jpg".
     */
    public static String createTimestampedPath(String extension, String mpId, MPInterface mpInterface) {
        // Millisecond precision keeps two captures in the same second from sharing a name, and
        // Locale.US keeps the digits ASCII.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
        File storageDir = mpInterface.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        if (storageDir == null) {
            storageDir = mpInterface.getActivity().getFilesDir();
        }
        storageDir.mkdirs();
        // extension is appended as given, so it must include its dot, e.g. ".jpg".
        return new File(storageDir, mpId + "_" + timeStamp + extension).getAbsolutePath();
    }

    /**
     * Re-encodes the image as PNG for type "png" and as JPEG otherwise. The Base64 text has no
     * line breaks; null when the image cannot be read.
     */
    public static String getBase64FromUri(Uri uri, String type, MPInterface mpInterface) {
        try {
            InputStream in = mpInterface.getActivity().getContentResolver().openInputStream(uri);
            // decodeStream returns null for data that is not a decodable image, and that becomes a
            // null result.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Only "png", in any letter case, selects PNG; null or any other type gives JPEG.
            bitmap.compress("png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The image at path as JPEG Base64 text without line breaks; null when it cannot be read.
     */
    public static String loadBitmapBase64(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

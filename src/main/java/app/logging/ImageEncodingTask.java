/*
 * Base64-encodes the image at filePath on whichever thread runs it, then hands the result, tagged
 * ".jpeg", to the mini-app's JavaScript bridge through handleImageResult.
 */
package app.logging;

import app.media.image.ImageBase64Util;

public class ImageEncodingTask implements Runnable {

    public final NativeMediaHandler mediaHandler;
    public final String filePath;

    public ImageEncodingTask(NativeMediaHandler mediaHandler, String filePath) {
        this.mediaHandler = mediaHandler;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        String payload = ImageBase64Util.loadBitmapBase64(filePath);
        mediaHandler.mpInterface.getMpJavascriptInterface()
                .handleImageResult(".jpeg", payload);
    }
}

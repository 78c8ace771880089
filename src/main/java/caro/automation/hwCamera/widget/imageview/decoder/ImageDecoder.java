package caro.automation.hwCamera.widget.imageview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes that decode a whole image into a Bitmap.
 */
public interface ImageDecoder {

    /**
     * Decode an image from a URI, returning a Bitmap.
     *
     * @param context the current context.
     * @param uri     the URI representing the loaded file.
     * @return a Bitmap containing the decoded content.
     * @throws Exception if an error occurred during loading.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}

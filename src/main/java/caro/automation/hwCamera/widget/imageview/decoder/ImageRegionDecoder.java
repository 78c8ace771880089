package caro.automation.hwCamera.widget.imageview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes, which decode parts of an image on demand.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder. In this method the decoder should set up whatever is necessary to
     * read dimensions and later decode regions.
     *
     * @param context the current context.
     * @param uri     the URI representing the loaded file.
     * @return the dimensions of the image.
     * @throws Exception if an error occurred during loading.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     *
     * @param sRect Image region to decode.
     * @param sampleSize Calculated sample size for decoder to use.
     * @return decoded bitmap region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Check whether the underlying image decoder is ready to be used.
     *
     * @return true if the decoder is ready.
     */
    boolean isReady();

    /**
     * Recycle the underlying image decoder.
     */
    void recycle();

}

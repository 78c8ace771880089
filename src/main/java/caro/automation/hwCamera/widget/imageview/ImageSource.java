/*
 * Wraps a Uri for the image view. The static factory is the only way to build one: it turns a
 * plain path into a file Uri and parses anything else.
 */
package caro.automation.hwCamera.widget.imageview;

import android.net.Uri;

import java.io.File;

/**
 * Where a SubsamplingScaleImageView takes its picture from.
 */
public class ImageSource {
    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * A URI string, or a bare file path such as "/sdcard/a.jpg".
     */
    public static ImageSource uri(String uri) {
        // Only the presence of a scheme separator decides which branch runs; a null string throws
        // here.
        if (!uri.contains("://")) {
            return new ImageSource(Uri.fromFile(new File(uri)));
        }
        return new ImageSource(Uri.parse(uri));
    }

    public Uri getUri() {
        return uri;
    }
}

/*
 * Shares one static cover Bitmap, null until some code assigns it.
 */
package caro.automation.list;

import android.graphics.Bitmap;

public class CoverList {

    public static Bitmap cover ;
}

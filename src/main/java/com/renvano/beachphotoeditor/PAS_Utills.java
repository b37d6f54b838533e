package com.renvano.beachphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Static hand-over between the screens: the picked photo, the crop results and the fonts of the
 * editor's text dialog.
 */
public class PAS_Utills {
    /**
     * Static, so they live as long as the process: a bitmap here stays in memory until it is
     * replaced.
     */
    public static Bitmap bitmap, erase_bmp_view, mBitmap;
    public static Uri selectedImageUri;
    public static boolean isFromGallery, viewstop, stop;

    // One asset path per font item of the text dialog, in the same order.
    public static String[] fontFromAsset = {"fonts/DejaVuSerif.ttf", "fonts/DejaVuSerif-Bold.ttf",
            "fonts/DejaVuSerif-Italic.ttf", "fonts/DejaVuSerif-BoldItalic.ttf",
            "fonts/DejaVuSerifCondensed.ttf", "fonts/DejaVuSans-ExtraLight.ttf",
            "fonts/DejaVuSansMono.ttf", "fonts/DejaVuSansMono-Bold.ttf",
            "fonts/DejaVuSansMono-Oblique.ttf", "fonts/DejaVuSansMono-BoldOblique.ttf"};

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

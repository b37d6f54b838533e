/*
 * Decodes a photo file to a bitmap about the screen's size, then turns it upright. decodeFile
 * reads the bounds first, which allocates no pixels, and then decodes once with a whole sample
 * size. adjustImageOrientation takes that bitmap and the same file, and returns it unchanged when
 * the EXIF rotation is 0.
 */
package com.renvano.beachphotoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.renvano.view.PAS_ExifUtils;
import com.renvano.view.PAS_ImageUtils;

import java.io.File;

/**
 * Decodes the camera's photo near the screen's size and turns it upright.
 */
public class PAS_AdjustBitmap {

    public static Bitmap decodeFile(File f, int screenHeight, int screenWidth) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 4000 by 3000 photo on a 1920 by 1080 screen gives 4000 / 1920 = 2, so it
        // decodes at 2000 by 1500.
        options.inSampleSize = PAS_ImageUtils.getClosestResampleSize(bounds.outWidth,
                bounds.outHeight, Math.max(screenHeight, screenWidth));
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    public static Bitmap adjustImageOrientation(File f, Bitmap image) {
        int rotate = PAS_ExifUtils.getExifRotation(f.getAbsolutePath());
        if (rotate == 0)
            return image;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }
}

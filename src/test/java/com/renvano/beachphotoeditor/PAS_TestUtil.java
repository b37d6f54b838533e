package com.renvano.beachphotoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Touches, test photos and pixel checks shared by the tests. */
public class PAS_TestUtil {
    /**
     * Pure, opaque colours: any two differ by 255 in at least one channel, far beyond
     * assertColour's tolerance.
     */
    static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW;

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now and the meta state is 0; the event is recycled
        // once dispatch returns.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A press at (x0, y0), moves in steps to (x1, y1), a release there. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // Ten moves, each a tenth further on, so the last lands on the end point: from (0, 0) to
        // (100, 50) they go (10, 5), (20, 10) and so on up to (100, 50).
        for (int i = 1; i <= 10; i++)
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    static void tap(View v, float x, float y) {
        // A down and an up at the same place with no move between them.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** A photo in four quarters: red, green above, blue, yellow below. */
    static File photo(File file, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint paint = new Paint();
        int[] colours = {RED, GREEN, BLUE, YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // Column is i % 2 and row is i / 2, so red is top left, green top right, blue bottom
            // left and yellow bottom right; for 400 by 300 the yellow rectangle runs from (200,
            // 150) to (400, 300).
            c.drawRect(i % 2 * w / 2f, i / 2 * h / 2f, (i % 2 + 1) * w / 2f, (i / 2 + 1) * h / 2f, paint);
        }
        // The folder is created first because FileOutputStream does not create it; the quality of
        // 95 matters only for JPEG.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        b.compress(format, 95, out);
        out.close();
        return file;
    }

    /** Marks a JPEG as taken turned a quarter clockwise (EXIF orientation 6). */
    static File turned(File jpeg) throws Exception {
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // The tag is written as its number in text and saved back into the same file, which is
        // returned so calls can be chained.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        return jpeg;
    }

    static Bitmap render(View v) {
        // Uses the view's laid-out size, so the view must already be measured and laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void assertColour(int expected, int pixel) {
        // Each of red, green and blue may differ by up to 59, and the pixel's alpha must exceed
        // 200; the expected value's alpha is not checked, and the message shows both values in
        // hex.
        assertTrue(Integer.toHexString(pixel) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(pixel)) < 60
                        && Math.abs(Color.green(expected) - Color.green(pixel)) < 60
                        && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 60
                        && Color.alpha(pixel) > 200);
    }

    /** The four quarters' colours at the bitmap's corners, in the photo's order. */
    static void assertQuarters(Bitmap b, int... colours) {
        // w and h are the last column and row, so each sample sits two pixels in from a corner;
        // the order is top left, top right, bottom left, bottom right.
        int w = b.getWidth() - 1, h = b.getHeight() - 1;
        assertColour(colours[0], b.getPixel(2, 2));
        assertColour(colours[1], b.getPixel(w - 2, 2));
        assertColour(colours[2], b.getPixel(2, h - 2));
        assertColour(colours[3], b.getPixel(w - 2, h - 2));
    }

    /** Puts back the real MediaStore.Images.Media.getBitmap, which Robolectric makes a blank 100x100. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
            // Calling through a reflector interface marked Direct runs the original, unshadowed
            // method, so real decoding replaces Robolectric's blank result.
            return reflector(Direct.class).getBitmap(cr, url);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Direct {
            /**
             * Static marks the target method as static, and Direct makes the call skip any shadow.
             */
            @Static @org.robolectric.util.reflector.Direct
            Bitmap getBitmap(ContentResolver cr, Uri url);
        }
    }

    /**
     * Stands in for the device's media provider: its scan of a file keeps the file's Uri, and a
     * query gives each Uri's path as the DATA column.
     */
    public static class MediaProvider extends ContentProvider {
        public static void install() {
            // Registers the provider under MediaStore.AUTHORITY, so resolver calls and queries on
            // media Uris reach it; it must run before the activity uses the media store.
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The path argument becomes a file Uri under EXTRA_STREAM, whatever the method name is.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }
        /**
         * Nothing is stored: the type is null, insert gives no Uri, and delete and update change
         * no rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

/*
 * Robolectric tests of the crop flow: the rectangular crop screen, the lasso free-crop screen, the
 * crop window view and image helpers of PAS_GifConstant. A test sets up a screen through the
 * static PAS_Utills fields it reads, then checks the bitmap it leaves there, the activity it
 * starts next and whether it finishes. Pixels are checked by colour with helpers imported from
 * PAS_TestUtil.
 */
package com.renvano.beachphotoeditor;

import static com.renvano.beachphotoeditor.PAS_TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.renvano.cropper.PAS_CropImageView;
import com.renvano.view.PAS_FreeCropView;
import com.renvano.view.PAS_GifConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PAS_CropFlowTest {

    @Test
    public void movedCropWindowCropsThosePixels() throws Exception {
        // The crop screen reads its photo from selectedImageUri, so the Uri is set before the
        // activity is built.
        PAS_Utills.selectedImageUri = Uri.fromFile(photo(new File(Environment.getExternalStorageDirectory(),
                "square.png"), 400, 400, Bitmap.CompressFormat.PNG));
        PAS_CropImageActivity crop = Robolectric.setupActivity(PAS_CropImageActivity.class);
        View view = crop.findViewById(R.id.CropImageView);
        // The 1800 px photo is shown 320 px wide, from y = 15.
        assertEquals(320, view.getWidth());
        // top is where the fitted square starts, because a view taller than it is wide centres the
        // photo vertically.
        int top = (view.getHeight() - 320) / 2;
        // The first drag takes the bottom-right corner to the middle; the second takes the window
        // by its middle and moves it 40 px right and down. At 1800 / 320 = 5.625 bitmap pixels per
        // view pixel, 160 px is 900 and 40 px is 225.
        drag(view, 320, top + 320, 160, top + 160);
        drag(view, 80, top + 80, 120, top + 120);
        crop.findViewById(R.id.btnCrop).performClick();

        // The window is bitmap pixels 225 to 1125 both ways, resized to 1800.
        Bitmap cut = PAS_Utills.erase_bmp_view;
        // The 900 px window comes back at twice its size, so cut pixel (1260, 180) reads source
        // pixel (225 + 630, 225 + 90).
        assertEquals(1800, cut.getWidth());
        assertEquals(1800, cut.getHeight());
        assertColour(RED, cut.getPixel(1260, 180));
        assertColour(GREEN, cut.getPixel(1440, 180));
        assertColour(BLUE, cut.getPixel(180, 1440));
        // Android's FLAG_ACTIVITY_FORWARD_RESULT makes the free-crop screen's result go to whoever
        // started the crop screen, which then finishes.
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(PAS_FreeCropActivity_NEW.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(crop.isFinishing());
    }

    /** Traces a square lasso, drawing the frames a device draws meanwhile (the magnifier's, the closing one). */
    private static void lasso(Activity free, View draw, float left, float top, float size) {
        // Each side takes ten steps of size / 10: i / 10 picks the side (top, right, bottom, left)
        // and i % 10 the step. Example: size 60 and i = 13 give (left + 60, top + 18).
        touch(draw, MotionEvent.ACTION_DOWN, left, top);
        for (int i = 1; i < 40; i++) {
            int side = i / 10;
            float d = i % 10 * size / 10;
            touch(draw, MotionEvent.ACTION_MOVE, side == 0 ? left + d : side == 1 ? left + size : side == 2 ? left + size - d : left,
                    side == 0 ? top : side == 1 ? top + d : side == 2 ? top + size : top + size - d);
            if (i == 20)
                render(free.getWindow().getDecorView());
        }
        // Releasing on the starting point closes the square.
        touch(draw, MotionEvent.ACTION_UP, left, top);
        render(free.getWindow().getDecorView());
    }

    @Test
    public void lassoCutsThePhotoOutAndClearRestartsIt() {
        // erase_bmp_view is the free-crop screen's input, and a solid red square makes every kept
        // pixel red.
        PAS_Utills.erase_bmp_view = Bitmap.createBitmap(1800, 1800, Bitmap.Config.ARGB_8888);
        PAS_Utills.erase_bmp_view.eraseColor(RED);
        PAS_Utills.isFromGallery = false;
        PAS_FreeCropActivity_NEW free = Robolectric.setupActivity(PAS_FreeCropActivity_NEW.class);
        // The looper is idled so work posted by the lay_drowpath click runs before the first
        // lasso.
        free.findViewById(R.id.lay_drowpath).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View draw = free.findViewById(R.id.draw);
        lasso(free, draw, 20, 20, 60);
        // The first lasso, covering 20 to 80, is cleared; only the second, 120 to 280, should
        // shape the cut, so (50, 50) and (200, 340) end up transparent.
        free.findViewById(R.id.btn_clear).performClick();
        lasso(free, draw, 120, 120, 160);
        free.findViewById(R.id.img_crop).performClick();

        Bitmap cut = PAS_Utills.bitmap;
        assertColour(RED, cut.getPixel(200, 200));
        assertEquals(0, Color.alpha(cut.getPixel(50, 50)));
        assertEquals(0, Color.alpha(cut.getPixel(200, 340)));
        assertEquals(PAS_EditorActivity.class.getName(),
                shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropWithoutLassoPassesTheWholePhoto() {
        // With no lasso drawn the crop hands on erase_bmp_view itself, not a copy.
        PAS_Utills.erase_bmp_view = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        PAS_Utills.isFromGallery = false;
        PAS_FreeCropActivity_NEW free = Robolectric.setupActivity(PAS_FreeCropActivity_NEW.class);
        free.findViewById(R.id.img_crop).performClick();
        assertSame(PAS_Utills.erase_bmp_view, PAS_Utills.bitmap);
        assertNotNull(shadowOf(free).getNextStartedActivity());
        assertTrue(free.isFinishing());
    }

    @Test
    public void cropWithoutADrawingCacheStaysOnTheScreen() {
        PAS_Utills.erase_bmp_view = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        PAS_Utills.bitmap = null;
        PAS_FreeCropActivity_NEW free = Robolectric.setupActivity(PAS_FreeCropActivity_NEW.class);
        // Setting isCropped and giving imag_layout a zero size forces the case with no drawing
        // cache, in which the screen toasts, leaves bitmap null and stays open.
        PAS_FreeCropActivity_NEW.isCropped = true;
        PAS_FreeCropActivity_NEW.imag_layout.layout(0, 0, 0, 0);
        free.findViewById(R.id.img_crop).performClick();
        assertEquals("Please Cut image 1st", ShadowToast.getTextOfLatestToast());
        assertNull(PAS_Utills.bitmap);
        assertFalse(free.isFinishing());
    }

    @Test
    public void unreadablePhotoClosesTheCropScreen() {
        // A Uri to a file that was never written makes the crop screen finish during setup.
        PAS_Utills.selectedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png"));
        assertTrue(Robolectric.setupActivity(PAS_CropImageActivity.class).isFinishing());
    }

    @Test
    public void cropWindowStaysInsideThePhotoAndTakesItsPixels() throws Exception {
        PAS_CropImageView view = new PAS_CropImageView(RuntimeEnvironment.getApplication(), null);
        assertNull(view.getCroppedImage());
        // A 400 by 200 photo in a 200 by 100 view fits at scale 0.5, so one view pixel is two
        // bitmap pixels.
        view.layout(0, 0, 200, 100);
        File file = photo(new File(Environment.getExternalStorageDirectory(), "wide.png"), 400, 200,
                Bitmap.CompressFormat.PNG);
        view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        // A drag from the middle moves the whole window, but the window already covers the photo,
        // so the clamp keeps it 400 wide.
        drag(view, 100, 50, 0, 0);
        assertEquals(400, view.getCroppedImage().getWidth());
        // A corner dragged past the opposite one leaves a window of twice the touch radius.
        drag(view, 200, 100, 0, 0);
        // The minimum is 2 * 24 px / 0.5 = 96 bitmap pixels at density 1.
        assertEquals(96, view.getCroppedImage().getWidth());
        // (24, 24) is the middle of the 48 px window and about 34 px from each corner, so the
        // whole window moves. The clamp stops it at bitmap (304, 104) to (400, 200), the photo's
        // bottom-right corner.
        drag(view, 24, 24, 300, 300);
        Bitmap cut = view.getCroppedImage();
        assertEquals(96, cut.getHeight());
        assertQuarters(cut, YELLOW, YELLOW, YELLOW, YELLOW);
    }

    @Test
    public void bitmapFromUriIsDownsampledAndTurned() throws Exception {
        File file = turned(photo(new File(Environment.getExternalStorageDirectory(), "big.jpg"), 900, 450,
                Bitmap.CompressFormat.JPEG));
        Bitmap b = PAS_GifConstant.getBitmapFromUri(RuntimeEnvironment.getApplication(), 200, 100, Uri.fromFile(file));
        assertEquals(100, b.getWidth());
        assertEquals(200, b.getHeight());
        assertQuarters(b, BLUE, RED, YELLOW, GREEN);
    }

    @Test
    public void imageHelpersOfGifConstant() {
        // getGalleryImagePath is expected to give the Uri's own path for an intent that carries
        // only the Uri.
        MediaProvider.install();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("/external/images/media/7", PAS_GifConstant.getGalleryImagePath(context, new Intent().setData(uri)));
        assertEquals("", PAS_GifConstant.getGalleryImagePath(context, new Intent().setDataAndType(uri, "image/png")));

        Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // The 100 by 50 source must be recycled once resized; the call on a copy that is already
        // 40 by 30 must return a bitmap that is not recycled.
        Bitmap resized = PAS_GifConstant.getResizedBitmap(source, 40, 30);
        assertEquals(40, resized.getWidth());
        assertEquals(30, resized.getHeight());
        assertTrue(source.isRecycled());
        assertFalse(PAS_GifConstant.getResizedBitmap(resized.copy(Bitmap.Config.ARGB_8888, false), 40, 30).isRecycled());

        Bitmap sparse = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap gives null. Otherwise the result trims to the bounds of the
        // opaque pixels: (10, 20) and (30, 40) give 30 - 10 + 1 = 21 both ways.
        assertNull(PAS_GifConstant.CropBitmapTransparency(sparse));
        sparse.setPixel(10, 20, RED);
        sparse.setPixel(30, 40, RED);
        Bitmap trimmed = PAS_GifConstant.CropBitmapTransparency(sparse);
        assertEquals(21, trimmed.getWidth());
        assertEquals(21, trimmed.getHeight());
    }

    @Test
    public void freeCropViewClosesItsOutline() {
        PAS_FreeCropView view = new PAS_FreeCropView(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Both ways of closing run on the same view, with resetView between them.
        for (boolean backToStart : new boolean[] {true, false}) {
            touch(view, MotionEvent.ACTION_DOWN, 50, 50);
            // Twelve moves zigzag right from (60, 80) to (170, 50), with y switching between 80
            // and 50.
            for (int i = 1; i <= 12; i++)
                touch(view, MotionEvent.ACTION_MOVE, 50 + 10 * i, 50 + 30 * (i % 2));
            // Coming back near the start closes the outline; so does a release away from it.
            touch(view, backToStart ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, backToStart ? 51 : 150, 51);
            // points is static, so this reads the latest view's outline; a closed outline ends
            // with the same Point object it starts with.
            List<Point> points = PAS_FreeCropView.points;
            int closed = points.size();
            assertSame(points.get(0), points.get(closed - 1));
            assertTrue(view.getBooleanValue());
            // A move after closing must add no point.
            touch(view, MotionEvent.ACTION_MOVE, 100, 100);
            assertEquals(closed, points.size());
            // A reset view starts a new outline from its next touch.
            view.resetView();
            assertFalse(view.getBooleanValue());
        }
    }
}

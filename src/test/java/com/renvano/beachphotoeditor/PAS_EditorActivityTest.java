/*
 * Robolectric tests of the editor screen: stickers on rlViews, the bottom strip, the background,
 * the gallery round trip through both crop screens, and the text sticker with its dialog. Each
 * test starts from editor(), which puts a green 100 by 60 bitmap in PAS_Utills.bitmap before
 * building the activity. Results are checked by rendering views and finding where pixels of a
 * colour lie.
 */
package com.renvano.beachphotoeditor;

import static com.renvano.beachphotoeditor.PAS_TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.renvano.textsticker.PAS_TextArt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PAS_EditorActivityTest {

    static PAS_EditorActivity editor() {
        PAS_Utills.bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        PAS_Utills.bitmap.eraseColor(GREEN);
        return Robolectric.setupActivity(PAS_EditorActivity.class);
    }

    static void idle() {
        // Runs the main looper's pending work, such as posted runnables, so the asserts see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the strip's item at position, as a finger would. */
    static void tapItem(Activity editor, int position) {
        idle();
        AdapterView<?> strip = (AdapterView<?>) editor.findViewById(R.id.horiAphabates);
        // getChildAt counts from the first visible child, so the adapter position is shifted by
        // getFirstVisiblePosition.
        View item = strip.getChildAt(position - strip.getFirstVisiblePosition());
        tap(strip, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
        // Time for the strip to scroll the tapped item to its middle.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
    }

    /** Where pixels of that colour are drawn, null where there are none. */
    static Rect where(View v, int colour) {
        // Every matching pixel grows a 1 px rect, so the result is the bounding box of all
        // matches. Example: matches at (2, 3) and (5, 1) give left 2, top 1, right 6, bottom 4.
        Bitmap b = render(v);
        Rect r = null;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == colour) {
                    if (r == null)
                        r = new Rect(x, y, x + 1, y + 1);
                    r.union(x, y, x + 1, y + 1);
                }
        return r;
    }

    @Test
    public void lettersAddStickersThatMoveTurnScaleAndDelete() {
        PAS_EditorActivity editor = editor();
        ViewGroup views = PAS_EditorActivity.rlViews;
        // The editor starts with one sticker holding the green bitmap, shown at its own 100 px
        // width and centred; the red delete handle shows it starts in edit mode.
        assertEquals(1, views.getChildCount());
        Rect sticker = where(views, GREEN);
        assertEquals(100, sticker.width(), 3);
        assertEquals(views.getWidth() / 2, sticker.centerX(), 1);
        assertNotNull(where(views, RED));

        // A drag from the sticker's middle moves it by exactly the finger's 30 and 20.
        drag(views, sticker.centerX(), sticker.centerY(), sticker.centerX() + 30, sticker.centerY() + 20);
        Rect moved = where(views, GREEN);
        assertEquals(sticker.left + 30, moved.left);
        assertEquals(sticker.top + 20, moved.top);
        // The resize handle turned a quarter round the centre and twice as far out.
        float cx = moved.exactCenterX(), cy = moved.exactCenterY();
        // The handle starts at the bitmap's bottom-right corner, (cx + 50, cy + 30), and ends at
        // (cx - 60, cy + 100). Its distance goes from about 58.3 to 116.6, a scale of 2, and the
        // turn is 90 degrees, so the 200 by 120 bitmap now stands 120 wide and 200 tall.
        drag(views, cx + 50, cy + 30, cx - 60, cy + 100);
        Rect turned = where(views, GREEN);
        assertEquals(120, turned.width(), 3);
        assertEquals(200, turned.height(), 3);
        assertEquals(cx, turned.exactCenterX(), 2);

        // A tap on rlMain away from the sticker is expected to end edit mode and hide the red
        // handle; tapping the sticker brings it back.
        tap(PAS_EditorActivity.rlMain, 3, 3);
        idle();
        assertNull(where(views, RED));
        tap(views, cx, cy);
        assertNotNull(where(views, RED));
        // The delete handle sits on the bitmap's first corner, now its top right.
        tap(views, turned.right, turned.top);
        assertEquals(0, views.getChildCount());

        // btnAlpha fills the strip; each tapped item adds a sticker that is also kept in mViews,
        // and btnClear removes them all.
        editor.findViewById(R.id.btnAlpha).performClick();
        tapItem(editor, 0);
        tapItem(editor, 1);
        assertEquals(2, views.getChildCount());
        assertEquals(2, PAS_EditorActivity.mViews.size());
        editor.findViewById(R.id.btnClear).performClick();
        assertEquals(0, views.getChildCount());
    }

    @Test
    public void backgroundStripSetsAssetsAndItsFirstItemAsksTheGallery() throws Exception {
        PAS_EditorActivity editor = editor();
        View background = editor.findViewById(R.id.imgBackground);
        editor.findViewById(R.id.btnBackground).performClick();
        tapItem(editor, 2);
        assertEquals(0xffffe0b2, render(background).getPixel(5, 5));

        // Item 0 starts a gallery pick instead, and the returned photo becomes the background.
        tapItem(editor, 0);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photo(new File(Environment.getExternalStorageDirectory(), "bg.png"), 40, 40,
                Bitmap.CompressFormat.PNG);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertQuarters(render(background), RED, GREEN, BLUE, YELLOW);
    }

    @Test
    public void galleryPhotoComesBackThroughCropAndFreeCropAsASticker() throws Exception {
        PAS_EditorActivity editor = editor();
        editor.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        File photo = photo(new File(Environment.getExternalStorageDirectory(), "sticker.png"), 40, 40,
                Bitmap.CompressFormat.PNG);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent toCrop = shadowOf(editor).getNextStartedActivity();
        // The crop screen is built from the intent the editor started, so it sees the same data
        // and flags.
        PAS_CropImageActivity crop = Robolectric.buildActivity(PAS_CropImageActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.btnCrop).performClick();
        PAS_FreeCropActivity_NEW free = Robolectric.buildActivity(PAS_FreeCropActivity_NEW.class,
                shadowOf(crop).getNextStartedActivity()).setup().get();
        free.findViewById(R.id.img_crop).performClick();
        assertTrue(free.isFinishing());

        // The free-crop screen's result, forwarded past the crop screen, answers the editor's request.
        shadowOf(editor).receiveResult(toCrop, shadowOf(free).getResultCode(), null);
        idle();
        // The editor's first sticker plus the new one. The new one is found by its yellow pixels,
        // and its left edge is within 6 px of rlViews' middle.
        assertEquals(2, PAS_EditorActivity.rlViews.getChildCount());
        Rect added = where(PAS_EditorActivity.rlViews, YELLOW);
        assertEquals(PAS_EditorActivity.rlViews.getWidth() / 2, added.left, 6);
    }

    @Test
    public void addedTextMovesAndItsDialogEditsIt() {
        PAS_EditorActivity editor = editor();
        editor.findViewById(R.id.btnAddText).performClick();
        idle();
        PAS_TextArt text = (PAS_TextArt) PAS_EditorActivity.rlViews.getChildAt(1);
        // The new text shows placeholder text and is centred in rlViews.
        assertEquals("Double Tap to Edit", text.getText().toString());
        assertEquals((PAS_EditorActivity.rlViews.getWidth() - text.getWidth()) / 2, text.getLeft());
        // The drag uses the text's own coordinates; PAS_TextArt adds raw-coordinate deltas to its
        // translation, giving 30 and 20.
        drag(text, 40, 30, 70, 50);
        assertEquals(30, text.getTranslationX(), 0);
        assertEquals(20, text.getTranslationY(), 0);

        // Done without new text must toast, keep the old text and still close the dialog.
        Dialog dialog = doubleTap(text);
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("Please Wtite Text!", ShadowToast.getTextOfLatestToast());
        assertEquals("Double Tap to Edit", text.getText().toString());
        assertFalse(dialog.isShowing());

        dialog = doubleTap(text);
        ((EditText) dialog.findViewById(R.id.edit1)).setText("Sea");
        dialog.findViewById(R.id.btnColor).performClick();
        AdapterView<?> colours = (AdapterView<?>) dialog.findViewById(R.id.gvColor);
        idle();
        // Each swatch keeps its own colour.
        View swatch = ((ViewGroup) colours.getChildAt(0)).getChildAt(0);
        // The swatch colour is read back from its GradientDrawable, so each swatch must hold its
        // own entry of dialogColors.
        assertEquals(editor.dialogColors[0], ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
        colours.performItemClick(null, 3, 3);
        assertEquals(editor.dialogColors[3], text.getCurrentTextColor());
        dialog.findViewById(R.id.btnFontStyle).performClick();
        AdapterView<?> fonts = (AdapterView<?>) dialog.findViewById(R.id.gvFont);
        // getView must build a view for every font item.
        for (int i = 0; i < fonts.getCount(); i++)
            assertNotNull(fonts.getAdapter().getView(i, null, fonts));
        fonts.performItemClick(null, 4, 4);
        assertNotEquals(android.graphics.Typeface.DEFAULT, text.getTypeface());
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("Sea", text.getText().toString());

        // Its close control, in the frame's top-right corner while it is touched.
        idle();
        // At density 1 the close circle's centre is (width - 10, 10), exactly where this taps; the
        // earlier touches left the text selected, so the circle is live, and removing the text
        // leaves only the first sticker.
        tap(text, text.getWidth() - 10, 10);
        assertEquals(1, PAS_EditorActivity.rlViews.getChildCount());
    }

    /**
     * Two taps 100 ms apart on the shadow clock fall inside the platform's double-tap timeout, so
     * GestureDetector reports a double tap, which opens the dialog.
     */
    static Dialog doubleTap(View v) {
        tap(v, 40, 30);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        tap(v, 40, 30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}

/*
 * Drives the editor's save button and the share screen it opens, using the editor from
 * PAS_EditorActivityTest and the helpers of PAS_TestUtil. A save shows its outcome only later, as
 * a started share intent or a toast, so the first two tests poll for that outcome. Only then do
 * they check the file, the editor's state and what was shared. The share screen is built from that
 * same intent. The last test calls TrimBitmap directly on hand-made bitmaps.
 */
package com.renvano.beachphotoeditor;

import static com.renvano.beachphotoeditor.PAS_EditorActivityTest.*;
import static com.renvano.beachphotoeditor.PAS_TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PAS_SaveShareTest {

    @Test
    public void saveWritesThePictureAndShareSendsIt() throws Exception {
        PAS_EditorActivity editor = editor();
        editor.findViewById(R.id.btnBackground).performClick();
        // Chooses item 1 of the background options before saving; the corner pixel checked below
        // is expected to carry the resulting colour.
        tapItem(editor, 1);
        editor.findViewById(R.id.btnSave).performClick();
        Intent toShare = null;
        // Waits up to 500 rounds of 10 ms, about five seconds, for the share screen to start; if
        // none starts, toShare stays null and reading its extra fails.
        for (int i = 0; i < 500 && toShare == null; i++) {
            Thread.sleep(10);
            idle();
            toShare = shadowOf(editor).getNextStartedActivity();
        }
        File saved = new File(toShare.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)),
                saved.getParentFile());
        // Accepts Image_ followed by one or more digits and .jpg, e.g. Image_123.jpg.
        assertTrue(saved.getName().matches("Image_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture keeps rlMain's size.
        assertEquals(PAS_EditorActivity.rlMain.getWidth(), picture.getWidth());
        assertEquals(PAS_EditorActivity.rlMain.getHeight(), picture.getHeight());
        // Near the corner the chosen background shows; the middle shows the photo's green, both
        // within assertColour's tolerance.
        assertColour(0xff4fc3f7, picture.getPixel(3, 3));
        assertColour(GREEN, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // A successful save closes the editor.
        assertTrue(editor.isFinishing());

        PAS_ShareImageActivity share = Robolectric.buildActivity(PAS_ShareImageActivity.class, toShare).setup().get();
        // The share screen shows the saved file at its full width.
        assertEquals(picture.getWidth(), ((ImageView) share.findViewById(R.id.imgShare)).getDrawable().getIntrinsicWidth());
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the saved file's Uri as a JPEG
        // stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anEmptyPictureIsNeitherSavedNorShared() throws Exception {
        PAS_EditorActivity editor = editor();
        // After clearing there is nothing to save, so the save is expected to report a toast
        // instead of starting the share screen.
        editor.findViewById(R.id.btnClear).performClick();
        editor.findViewById(R.id.btnSave).performClick();
        // Polls as in the first test, this time until any toast appears.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The editor stays open after a failed save.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void trimTakesOffTransparentMarginsOnly() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        // A bitmap with no transparent pixel keeps its full width.
        assertEquals(40, PAS_EditorActivity.TrimBitmap(b).getWidth());
        // Cleared to fully transparent, then a red block at x 0 to 9 and y 7 to 19 is drawn;
        // trimming must leave the block alone, 10 by 13, dropping the 30 empty columns on the
        // right and the empty rows above and below.
        b.eraseColor(0);
        for (int x = 0; x < 10; x++)
            for (int y = 7; y < 20; y++)
                b.setPixel(x, y, RED);
        Bitmap trimmed = PAS_EditorActivity.TrimBitmap(b);
        assertEquals(10, trimmed.getWidth());
        assertEquals(13, trimmed.getHeight());
    }
}

/*
 * Runs the app's start screen under Robolectric and checks how it hands a picked or shot photo to
 * the crop screen. Each test builds PAS_MainActivity, clicks a button and reads the started intent
 * from the activity's shadow. It then feeds a result back with receiveResult. cropScreen builds
 * PAS_CropImageActivity from that same intent and returns its crop view for pixel checks. The
 * tests set static fields of PAS_Utills before building screens and check them afterwards. The
 * quarter colours of the test photos from PAS_TestUtil let the checks see both scaling and
 * turning.
 */
package com.renvano.beachphotoeditor;

import static com.renvano.beachphotoeditor.PAS_TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.renvano.cropper.PAS_CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PAS_MainActivityTest {

    /** Also the README's start command: writes the start screen to target/start-screen.png. */
    @Test
    public void startScreen() throws Exception {
        // setupActivity takes the activity through create, start and resume, so the buttons are
        // attached and isShown can be true.
        PAS_MainActivity main = Robolectric.setupActivity(PAS_MainActivity.class);
        assertTrue(main.findViewById(R.id.btnGallery).isShown());
        assertTrue(main.findViewById(R.id.btnCamera).isShown());
        // The path is absolute so the printed line gives the full location whatever the working
        // directory; the target folder must already exist, since FileOutputStream does not create
        // it.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        // The decor view holds the whole window, so the image covers everything drawn in it; PNG
        // is lossless, so the quality of 100 has no effect.
        render(main.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Start screen: " + png);
    }

    private static PAS_CropImageView cropScreen(Intent started) {
        // Fails early if the intent aims at another screen; building the activity from that very
        // intent keeps whatever extras the start screen put in it.
        assertEquals(PAS_CropImageActivity.class.getName(), started.getComponent().getClassName());
        PAS_CropImageActivity crop = Robolectric.buildActivity(PAS_CropImageActivity.class, started).setup().get();
        return (PAS_CropImageView) crop.findViewById(R.id.CropImageView);
    }

    @Test
    public void galleryPhotoOpensCropScreen() throws Exception {
        // A 400 by 300 PNG; the crop screen is expected to show it at 1800 by 1350, which is 4.5
        // times larger with the same 4:3 shape and the quarters in place.
        File photo = photo(new File(Environment.getExternalStorageDirectory(), "pick.png"), 400, 300,
                Bitmap.CompressFormat.PNG);
        // Set to true beforehand, so the check after the result shows that handling a gallery pick
        // clears it.
        PAS_Utills.isFromGallery = true;
        PAS_MainActivity main = Robolectric.setupActivity(PAS_MainActivity.class);
        main.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick must start no further screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertFalse(PAS_Utills.isFromGallery);
        Bitmap shown = cropScreen(shadowOf(main).getNextStartedActivity()).getCroppedImage();
        assertEquals(1800, shown.getWidth());
        assertEquals(1350, shown.getHeight());
        assertQuarters(shown, RED, GREEN, BLUE, YELLOW);
    }

    @Test
    public void cameraPhotoOpensCropScreenTurnedUpright() throws Exception {
        // A stale Uri, so the check after the result shows that the camera path clears it.
        PAS_Utills.selectedImageUri = Uri.parse("file:///old.png");
        MediaProvider.install();
        PAS_MainActivity main = Robolectric.setupActivity(PAS_MainActivity.class);
        main.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("temp.jpg", new File(output.getPath()).getName());
        // The test plays the camera: it writes a 400 by 300 JPEG at the requested output path and
        // marks it as turned, all before the result arrives.
        turned(photo(new File(output.getPath()), 400, 300, Bitmap.CompressFormat.JPEG));

        // The camera result carries no data intent, so the activity must find the photo at the
        // output path; the expected 1350 by 1800 is the gallery case's size with the sides
        // swapped.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertNull(PAS_Utills.selectedImageUri);
        Bitmap shown = cropScreen(shadowOf(main).getNextStartedActivity()).getCroppedImage();
        assertEquals(1350, shown.getWidth());
        assertEquals(1800, shown.getHeight());
        // Turned a quarter clockwise: the bottom-left quarter is now at the top left.
        assertQuarters(shown, BLUE, RED, YELLOW, GREEN);
    }

    @Test
    public void backClosesEveryScreen() throws Exception {
        File photo = photo(new File(Environment.getExternalStorageDirectory(), "back.png"), 30, 20,
                Bitmap.CompressFormat.PNG);
        // The shared fields are filled first because each screen below is built directly rather
        // than reached through the one before it.
        PAS_Utills.selectedImageUri = Uri.fromFile(photo);
        PAS_Utills.bitmap = PAS_Utills.erase_bmp_view = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Only the share screen gets an intent, which carries a real file's path as ImagePath.
        Activity[] screens = {Robolectric.setupActivity(PAS_MainActivity.class),
                Robolectric.setupActivity(PAS_CropImageActivity.class),
                Robolectric.setupActivity(PAS_FreeCropActivity_NEW.class),
                Robolectric.setupActivity(PAS_EditorActivity.class),
                Robolectric.buildActivity(PAS_ShareImageActivity.class,
                        new Intent().putExtra("ImagePath", photo.getPath())).setup().get()};
        for (Activity screen : screens) {
            View back = screen.findViewById(R.id.btnBack);
            // Screens without a btnBack view use the system back instead.
            if (back != null)
                back.performClick();
            else
                screen.onBackPressed();
            // The class name is the failure message, so a failing run names the screen that stayed
            // open.
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }
}

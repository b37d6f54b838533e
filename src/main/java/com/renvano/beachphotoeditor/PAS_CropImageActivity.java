/*
 * Loads one photo, scales it so its longer side is 1800 px and shows it in the crop view. The
 * photo comes from the shared Uri in PAS_Utills if one is set; otherwise a temp.jpg is decoded at
 * screen size and its orientation is corrected. onCropImageClick takes the cropped region, scales
 * it again to 1800 px and stores it in static PAS_Utills fields. It then starts
 * PAS_FreeCropActivity_NEW and closes this screen. setLayout sizes the back and crop buttons in
 * proportion to a 1080x1920 reference screen.
 */
package com.renvano.beachphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvano.cropper.PAS_CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PAS_CropImageActivity extends Activity {

    /*******
     * Get base view layout object
     **********/
    ImageView btnBack, btnCrop;
    Bitmap bmp;
    private String val;
    /*******
     * Define integer variables
     **********/
    int screenWidth, screenHeight;
    /*******
     * Define linearlayout variables
     **********/
    LinearLayout layCutImage, layEraseImage;
    private Bitmap bitmap = null;
    private PAS_CropImageView mCropImageView;
    Uri selectedImageUri;
    Intent intent;
    private Uri mCropImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pas_activity_crop_image);
        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnCrop = (ImageView) findViewById(R.id.btnCrop);
        mCropImageView = (PAS_CropImageView) findViewById(R.id.CropImageView);

        // A shared Uri takes priority; the temp file path is used only when no Uri has been set.
        if (PAS_Utills.selectedImageUri != null) {
            selectedImageUri = PAS_Utills.selectedImageUri;
            try {
                bmp = useImage(selectedImageUri);
                // Produces a mutable ARGB_8888 copy, so later code can draw into or edit the
                // bitmap.
                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                // An unreadable photo leaves nothing to crop, so the screen closes.
                e.printStackTrace();
                Toast.makeText(this, "Unable to load image", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } else {
            // temp.jpg is taken from external storage when it is mounted, otherwise from the app's
            // private files directory. The chosen File is also written to the static
            // PAS_MainActivity.mFileTemp.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                PAS_MainActivity.mFileTemp = new File(Environment.getExternalStorageDirectory(),
                        "temp.jpg");
            } else {
                PAS_MainActivity.mFileTemp = new File(getFilesDir(),
                        "temp.jpg");
            }

            // The screen size bounds the decode; height is passed before width.
            bmp = PAS_AdjustBitmap.decodeFile(PAS_MainActivity.mFileTemp, screenHeight, screenWidth);
            bmp = PAS_AdjustBitmap.adjustImageOrientation(PAS_MainActivity.mFileTemp, bmp);
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Example: 3000x2000 gives ratio 1.5, so 1800x1200. A 1000x2000 portrait gives ratio 0.5,
        // so 900x1800. Smaller images are scaled up to the same size.
        bmp = getResizedBitmapp(bmp, 1800);
        mCropImageView.setImageBitmap(bmp);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setLayout();
    }


    /**
     * Sets the longer side to newHeight and scales the other side to keep the aspect ratio. A
     * square image has ratio exactly 1 and takes the else branch, becoming newHeight on both
     * sides.
     */
    public Bitmap getResizedBitmapp(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = width / (float) height;
        if (ratio > 1) {
            width = newHeight;
            height = (int) (newHeight / ratio);
        } else {
            width = (int) (newHeight * ratio);
            height = newHeight;

        }
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, width,
                height, true);

        return resizedBitmap;
    }

    public Bitmap useImage(Uri selectedImage) throws FileNotFoundException,
            IOException {
        return MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                selectedImage);
    }


    /**
     * A null crop skips the resize but is still stored. The same bitmap goes into both
     * erase_bmp_view and mBitmap. FORWARD_RESULT passes this activity's result target on to the
     * next screen, so its result reaches whoever started this one, and this screen then finishes.
     */
    public void onCropImageClick(View v) {
        Bitmap cropped = mCropImageView.getCroppedImage();
        if (cropped != null)
            cropped = getResizedBitmap(cropped, 1800);
        PAS_Utills.erase_bmp_view = cropped;
        PAS_Utills.mBitmap = cropped;
        PAS_Utills.viewstop = true;
        PAS_Utills.stop = true;
        startActivity(new Intent(getApplicationContext(), PAS_FreeCropActivity_NEW.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();

    }

    /**
     * Same aspect-preserving scaling as getResizedBitmapp: the longer side becomes newHeight.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = width / (float) height;
        if (ratio > 1) {
            width = newHeight;
            height = (int) (newHeight / ratio);
        } else {
            width = (int) (newHeight * ratio);
            height = newHeight;

        }
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, width,
                height, true);

        return resizedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reloads the image only when a crop Uri is held and the first requested permission was
        // granted. Any other case shows a toast.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCropImageView.setImageUriAsync(mCropImageUri);
        } else {
            Toast.makeText(this, "Required permissions are not granted",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Example on a 720x1280 screen: the back button is 65*720/1080=43 by 65*1280/1920=43 px, and
     * the crop button is 209 by 69 px. The crop button's margins (60 and 20) are raw pixels and do
     * not scale.
     */
    void setLayout() {

        LinearLayout.LayoutParams layoutParamsbtnHome = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 65 / 1080, getResources().getDisplayMetrics().heightPixels * 65 / 1920);
        layoutParamsbtnHome.gravity = Gravity.CENTER;
        btnBack.setLayoutParams(layoutParamsbtnHome);


        LinearLayout.LayoutParams layoutParamsbtnCrop = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 314 / 1080, getResources().getDisplayMetrics().heightPixels * 104 / 1920);
        layoutParamsbtnCrop.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParamsbtnCrop.bottomMargin = 60;
        layoutParamsbtnCrop.topMargin = 20;
        btnCrop.setLayoutParams(layoutParamsbtnCrop);
    }
}

/*
 * Start screen that asks the gallery or the camera for a photo and, on a successful result, fills
 * PAS_Utills and opens PAS_CropImageActivity. A gallery pick passes on the Uri it returned. A
 * camera shot passes a null Uri; the photo sits at mFileTemp, the path the camera intent was told
 * to write to. The camera button must run before a camera result can arrive, since that button
 * sets mFileTemp.
 */
package com.renvano.beachphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Start screen: a photo from the gallery or the camera goes on to the crop screen.
 */
public class PAS_MainActivity extends Activity {

    // The camera writes here; PAS_CropImageActivity reads it back.
    public static File mFileTemp;
    /**
     * onActivityResult tells these codes apart, and it treats any code other than GALLERY_CODE as
     * the camera.
     */
    static final int GALLERY_CODE = 1, CAMERA_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pas_activity_main);
        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_CODE);
            }
        });
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mounted external storage is used when present, else the app's private files
                // directory; both use the same name, so each shot overwrites the previous one.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                } else {
                    mFileTemp = new File(getFilesDir(), "temp.jpg");
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                startActivityForResult(intent, CAMERA_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed request leaves the screen open and every static untouched.
        if (resultCode != RESULT_OK)
            return;
        // Both request kinds set isFromGallery to false here.
        PAS_Utills.isFromGallery = false;
        PAS_Utills.selectedImageUri = requestCode == GALLERY_CODE ? data.getData() : null;
        startActivity(new Intent(this, PAS_CropImageActivity.class));
    }
}

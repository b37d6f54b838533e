/*
 * Builds one file Uri from the launching intent's "ImagePath" string, shows it in the ImageView
 * and reuses that Uri as the stream of an ACTION_SEND intent typed image/jpeg, so the shared file
 * is the one on screen.
 */
package com.renvano.beachphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved picture (extra "ImagePath") and shares it.
 */
public class PAS_ShareImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pas_activity_share);
        // The launcher must supply the extra, since new File needs a non-null path.
        final Uri imageUri = Uri.fromFile(new File(getIntent().getStringExtra("ImagePath")));
        ((ImageView) findViewById(R.id.imgShare)).setImageURI(imageUri);
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}

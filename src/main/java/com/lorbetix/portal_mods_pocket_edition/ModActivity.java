/*
 * Locks the screen to portrait, reads the mod number from the "Muozvsiqxxomom" extra, and decodes
 * the asset whose name joins a fixed folder prefix, "1" and that number. The next button passes
 * the number on unchanged under the same key, and ImageDownloadActivity and then StepTrzyActivity
 * read it from there.
 */
package com.lorbetix.portal_mods_pocket_edition;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Step one of a mod: shows its first image from assets, then opens ImageDownloadActivity with the
 * same image suffix.
 */
public class ModActivity extends AppCompatActivity {
    String imageSuffix;
    String imagePrefix = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Without the extra this is null, and string concatenation then puts the text "null" into
        // the asset name.
        imageSuffix = getIntent().getStringExtra("Muozvsiqxxomom");
        ImageView image = findViewById(R.id.modImage);
        image.setImageBitmap(ImageDownloadActivity.loadImageFromAssets(this, "Iezpa4exb9/zcnnzarjv" + imagePrefix + imageSuffix + ".jpg"));

        Button nextButton = findViewById(R.id.modNextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentToDownload = new Intent(ModActivity.this, ImageDownloadActivity.class);
                intentToDownload.putExtra("Muozvsiqxxomom", imageSuffix);
                startActivity(intentToDownload);
            }
        });
    }
}

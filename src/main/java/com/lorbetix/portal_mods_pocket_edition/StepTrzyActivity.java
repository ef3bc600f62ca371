/*
 * Reads the mod number from the same "Muozvsiqxxomom" extra as ModActivity and loads the asset
 * named with prefix "3" instead of "1", so extra "5" gives a name ending in "35.jpg"; it starts no
 * further activity.
 */
package com.lorbetix.portal_mods_pocket_edition;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Step three, the last step of a mod: shows its third image from assets.
 */
public class StepTrzyActivity extends AppCompatActivity {
    String imageSuffix;
    String imagePrefix = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_trzy);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imageSuffix = getIntent().getStringExtra("Muozvsiqxxomom");
        ImageView image = findViewById(R.id.stepTrzyImage);
        image.setImageBitmap(ImageDownloadActivity.loadImageFromAssets(this, "Iezpa4exb9/zcnnzarjv" + imagePrefix + imageSuffix + ".jpg"));
    }
}

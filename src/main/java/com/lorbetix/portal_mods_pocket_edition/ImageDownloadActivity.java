/*
 * Shows a large image from the app's assets, picked by a suffix passed in the launching intent.
 * When the download button is pressed, it runs a timed two-stage count and then lets the user
 * continue to StepTrzyActivity with the same suffix. The count runs on a background thread that
 * sleeps between increments of the shared progressValue field and posts each text and bar update
 * to the main thread through handler. The next button stays hidden until the second stage posts
 * its final message. The options menu opens two links from string resources and a StartApp
 * ad-consent dialog.
 */
package com.lorbetix.portal_mods_pocket_edition;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class ImageDownloadActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Created on the main thread when the activity is constructed, so runnables posted to it run
     * on the UI thread, the only thread allowed to touch progressText and progressBar.
     */
    private Handler handler = new Handler();
    /**
     * Volatile because the background thread writes it and UI runnables read it. A posted runnable
     * reads the field when it runs, not when it was posted, so it shows whatever value the field
     * holds at that moment.
     */
    private volatile int progressValue = 0;
    private Button downloadButton, nextButton;
    String imageSuffix;
    /**
     * Goes between the fixed asset path and the suffix, so a suffix of "7" loads the file ending
     * in "27.jpg".
     */
    String imagePrefix = "2";
    public static final String MYPREFS_GDDPR_INFO = "gddpr_myprefs";
    private static final String SHARED_MYPREFS_GDDPR_DILOGSHOWN = "gddpr_dilogshown";


    /**
     * Each of the two buttons first runs the optional callback, then records consent (false for
     * the cancel button, true for the ok button) and dismisses the full-screen dialog.
     */
    private void showGddprDialog(final Runnable callback) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dilig_n0zww6gfmsgddpr, null);
        dialog.setContentView(dialogView);
        Button cancelButton = dialogView.findViewById(R.id.cnicliuozvsiqxxBitotn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                sendPersonalizedAdsConsent(false);
                dialog.dismiss();
            }
        });
        Button okButton = dialogView.findViewById(R.id.okiNlhbeiylwoBitotn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                sendPersonalizedAdsConsent(true);
                dialog.dismiss();
            }
        });
        // Dismissing with back runs the callback and records a refusal only when a callback was
        // supplied; the menu passes null, so cancelling from there records nothing.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.run();
                    sendPersonalizedAdsConsent(false);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Gives the StartApp SDK the back press before the default handling finishes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Passes the choice and the current time to StartApp under the "pas" key, then marks the
     * dialog as shown; commit writes the preference synchronously.
     */
    private void sendPersonalizedAdsConsent(boolean allowed) {
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), allowed);
        this.getSharedPreferences(MYPREFS_GDDPR_INFO, Context.MODE_PRIVATE).edit().putBoolean(SHARED_MYPREFS_GDDPR_DILOGSHOWN, true).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n0zww6gfmsdwa);
        //this prevents the activity from automatically changing the orientation depending on the sensor
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //catches value imageSuffix from activity that called it
        imageSuffix = getIntent().getStringExtra("Muozvsiqxxomom");
        //scales image depending on phone's screen
        ImageView imageBig = findViewById(R.id.imiggVioNlhbeiylwoBig);
        imageBig.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageBig.setAdjustViewBounds(true);
        // Returns null if the asset is missing, and setImageBitmap then leaves the view empty.
        Bitmap bitmapImageBig = loadImageFromAssets(this, "Iezpa4exb9/zcnnzarjv" + imagePrefix + imageSuffix + ".jpg");
        imageBig.setImageBitmap(bitmapImageBig);
        downloadButton = findViewById(R.id.dwwinNlhbeiylwobtotn);
        progressBar = findViewById(R.id.priggruozvsiqxxBoro);
        nextButton = findViewById(R.id.nixxtNlhbeiylwostpbtotn);

        progressText = findViewById(R.id.txNlhbeiylwoPriggr);
        nextButton.setVisibility(View.INVISIBLE);
        // Must run off the main thread because of the sleeps. The first stage takes 100 steps of 8
        // to 336 ms each, so about 17.2 s on average ((8+336)/2 × 100), plus the 637 ms pause
        // before it.
        final Runnable progressTask = new Runnable() {
            public void run() {
                SystemClock.sleep(637);
                while (progressValue < 100) {
                    progressValue++;
                    SystemClock.sleep(new Random().nextInt(329) + 8);
                    handler.post(new Runnable() {
                        public void run() {
                            progressText.setText(progressValue + getString(R.string.exitircuozvsiqxxsotr1));
                            progressBar.setProgress(progressValue);
                        }
                    });
                }
                // Reset so the second loop counts from 1 to 100 again.
                progressValue = 0;
                handler.post(new Runnable() {
                    public void run() {
                        progressText.setText(getString(R.string.exitircuozvsiqxxsotr2));
                    }
                });

                // A pause between the two counts.
                SystemClock.sleep(717);
                // The second stage takes 100 steps of 5 to 142 ms each, about 7.35 s on average.
                while (progressValue < 100) {
                    progressValue++;
                    SystemClock.sleep(new Random().nextInt(138) + 5);
                    handler.post(new Runnable() {
                        public void run() {
                            progressText.setText(progressValue + getString(R.string.inisitlNlhbeiylwosotr1));
                            progressBar.setProgress(progressValue);
                        }
                    });
                }
                // The handler runs posts in order, so this final reset and the reveal of
                // nextButton happen after every earlier progress update.
                handler.post(new Runnable() {
                    public void run() {
                        progressText.setText(getString(R.string.inisitlNlhbeiylwosotr2));
                        progressValue = 0;
                        nextButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                // Disabled so that a second press cannot start another thread that would increment
                // the same progressValue at the same time.
                downloadButton.setEnabled(false);
                new Thread(progressTask).start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressBar.setVisibility(View.INVISIBLE);
                // Resets the state so the next download press starts from zero, then forwards the
                // same suffix under the same extra key.
                progressValue = 0;
                progressText.setText("");
                nextButton.setVisibility(View.INVISIBLE);
                downloadButton.setEnabled(true);
                Intent intentToStepTrzy = new Intent(ImageDownloadActivity.this, StepTrzyActivity.class);
                intentToStepTrzy.putExtra("Muozvsiqxxomom", imageSuffix);
                startActivity(intentToStepTrzy);
            }
        });
    }

    /**
     * Opens the asset by its relative path and decodes it. Returns null if the file can't be
     * opened (the stack trace is printed) or if decodeStream can't decode it.
     */
    public static Bitmap loadImageFromAssets(Context context, String fileName) {
        AssetManager mngr = context.getResources().getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = mngr.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ykn896gmenu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.actNlhbeiylwomiinprivc:
                // The link string opens in any app that handles ACTION_VIEW; exceptions, such as
                // no app being able to open it, are swallowed so the menu click never crashes the
                // activity.
                Uri privacyUri = Uri.parse(getString(R.string.pliciciuozvsiqxxlonk));
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, privacyUri);
                try {
                    startActivity(privacyIntent);
                } catch (Exception e) {

                }
                break;
            case R.id.actNlhbeiylwomiinad:
                try {
                    // A null callback means nothing runs after the user makes a choice.
                    showGddprDialog(null);
                } catch (Exception e) {

                }
                break;
            case R.id.actNlhbeiylwomiinabt:
                Uri aboutUri = Uri.parse(getString(R.string.obititNlhbeiylwolonk));
                Intent aboutIntent = new Intent(Intent.ACTION_VIEW, aboutUri);
                try {
                    startActivity(aboutIntent);
                } catch (Exception e) {

                }
        }
        // Reports every item as handled, including ids that no case matches.
        return true;
    }
}

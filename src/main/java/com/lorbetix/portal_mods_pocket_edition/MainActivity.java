/*
 * Starts the ad SDK, uses a remote reply to decide whether to ask once for ad-personalisation
 * consent, and lists seven mod entries that each open ModActivity. onCreate starts a background
 * connector that builds a consent default from the device country, fetches up to eight lines of
 * configuration over HTTP, and posts the result through handler to the main thread. handleMessage
 * stores the reply in the fields and calls applyConsent, which may show the consent dialog. It
 * then shows the splash ad and, for mode 3, a delayed dialog built from the fetched title, message
 * and link. Without an active network, a dialog that closes the activity is shown instead.
 */
package com.lorbetix.portal_mods_pocket_edition;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Preference file shared by sendPersonalAdsConsent and applyConsent; the key below holds true
     * once the user has answered the consent dialog.
     */
    public static final String MYPREFS_GDDPR_INFO = "gddpr_myprefs";
    private static final String SHARED_MYPREFS_GDDPR_DILOGSHOWN = "gddpr_dilogshown";


    String dialogMessage;
    String secondaryLink;
    String dialogTitle;
    String gdprCountry;
    String dialogLink;
    /**
     * Written on the main thread in onCreate and read by the connector thread, which waits for it
     * to become non-null; volatile makes that write visible across the two threads.
     */
    volatile Handler handler;

    /**
     * A device country found in this list makes the local consent default start with 1; that
     * default is what the connector sends when the server gives no usable reply.
     */
    String[] gdprCountryCodes = new String[]{
            "HR", "CY", "CZ", "BE", "FR", "DE", "GR", "IE", "IT", "LV", "LT",
            "DK", "EE", "FI", "AT", "ME", "YT", "RE", "MF", "BG", "PL",
            "NC", "TF", "AI", "BM", "AX","PM","GL","BL","IO","VG","KY","FK","MS",
            "LU", "MT", "NL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "GI", "HU", "PN", "SX", "AW", "CW",
            "SM", "VA","JE","GG","GF","GP","TC","IS","LI","EU","AD","MQ","WF","PF","SH","GS","MC","NO"
    };


    @Override
    public void onBackPressed() {
        // Passes the back press to the ad SDK before the activity's own handling runs.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();

    }

    /**
     * Reports the choice to StartApp with the current time, then records that the dialog was
     * answered so applyConsent skips it on later launches; commit writes synchronously.
     */
    private void sendPersonalAdsConsent(boolean consented) {
        StartAppSDK.setUserConsent(MainActivity.this,
                "pas",
                System.currentTimeMillis(),
                consented);
        SharedPreferences sp = this.getSharedPreferences(MYPREFS_GDDPR_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(SHARED_MYPREFS_GDDPR_DILOGSHOWN, true);
        ed.commit();
    }

    private void showGdprDialog(final Runnable onDismiss) {
        final  Dialog gddprDialog = new Dialog(this,android.R.style.Theme_Light_NoTitleBar);

        // Inflated without a parent because the Dialog itself becomes its container through
        // setContentView.
        View view = getLayoutInflater().inflate(R.layout.dilig_n0zww6gfmsgddpr, null);
        gddprDialog.setContentView(view);

        // Both buttons run onDismiss first, then record the answer, then dismiss; opened from the
        // menu, onDismiss is null, so only the answer is recorded.
        Button cancelButton = view.findViewById(R.id.cnicliuozvsiqxxBitotn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDismiss != null) {
                    onDismiss.run();
                }
                sendPersonalAdsConsent(false);
                gddprDialog.dismiss();

            }
        });

        Button okButton = view.findViewById(R.id.okiNlhbeiylwoBitotn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDismiss != null) {
                    onDismiss.run();
                }
                sendPersonalAdsConsent(true);
                gddprDialog.dismiss();
            }
        });

        // Backing out of the dialog records a refusal only when a callback was given; on the menu
        // path a cancel records nothing and leaves the stored flag unchanged.
        gddprDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onDismiss != null) {
                    onDismiss.run();
                    sendPersonalAdsConsent(false);
                }
            }
        });

        gddprDialog.show();

    }

    /**
     * Runs onFinish at once when the flag is already stored or no dialog is wanted, and otherwise
     * only after the user taps a button. When withDialog is false the flag stays unset, so the
     * check repeats on the next launch.
     */
    private void applyConsent(final boolean withDialog, final Runnable onFinish) {
        SharedPreferences sp = this.getSharedPreferences(MYPREFS_GDDPR_INFO, Context.MODE_PRIVATE);
        boolean dialogshown = sp.getBoolean(SHARED_MYPREFS_GDDPR_DILOGSHOWN, false);

        if (dialogshown) {
            onFinish.run();
        } else {
            if (withDialog) {

                showGdprDialog(new Runnable() {
                                   @Override
                                   public void run() {
                                       onFinish.run();
                                   }
                               }
                );
            } else {
                onFinish.run();
            }
        }

    }

    /**
     * Built from the fields that handleMessage fills, and cannot be dismissed except through OK.
     * OK opens dialogLink with ACTION_VIEW, and a failed start, such as no app handling the link,
     * is swallowed so the activity keeps running.
     */
    final Runnable updateDialog = new Runnable() {
        @Override
        public void run() {
            try {
                AlertDialog.Builder alert;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alert = new AlertDialog.Builder(
                            MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    alert = new AlertDialog.Builder(
                            MainActivity.this);
                }
                alert.setTitle(dialogTitle);
                alert.setIcon(android.R.drawable.ic_dialog_info);
                alert.setCancelable(false);
                alert.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(dialogLink);
                                Intent dwintent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(dwintent);
                                } catch (Exception e) {
                                }
                            }
                        });

                alert.setMessage(dialogMessage);
                alert.show();
            } catch (Exception e) {
            }
        }

    };

    /**
     * Shown from onCreate when there is no active network; its only button finishes the activity.
     */
    final Runnable noInternetDialog = new Runnable() {
        @Override
        public void run() {
            try {
                AlertDialog.Builder alert;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alert = new AlertDialog.Builder(
                            MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    alert = new AlertDialog.Builder(
                            MainActivity.this);
                }
                alert.setTitle(getString(R.string.niniticNlhbeiylwototol));
                alert.setMessage(getString(R.string.niniticNlhbeiylwotxotot));
                alert.setIcon(android.R.drawable.ic_dialog_info);
                alert.setCancelable(false);
                alert.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                alert.show();
            } catch (Exception e) {
            }
        }

    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the three items handled in onOptionsItemSelected; returning true makes the menu
        // visible.
        getMenuInflater().inflate(R.menu.ykn896gmenu, menu);
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, getString(R.string.stiritppiuozvsiqxxocid), true);
        // The automatic splash is turned off here because the consent callback in handleMessage
        // shows it explicitly once consent is settled.
        StartAppAd.disableSplash();


        Runnable connector = new Runnable() {
            public void run() {
                // These locals are the values sent to the main thread when the request fails or
                // the reply cannot be parsed: mode 0, empty texts and the country-based consent
                // string.
                int mode = 0;
                String countryCode;
                String gdprconsent = "0";
                String dialogtitle = "";
                String dialogmessage = "";
                // Sent as the i query parameter of the configuration request.
                String reqid = getString(R.string.ipiuozvsiqxxocid);
                String dialoglink = "";
                String linkText = "";

                // From Android N the first configured locale is used; older versions read the
                // single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countryCode = getResources().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    countryCode = getResources().getConfiguration().locale.getCountry();
                }

                List<String> array = Arrays.asList(gdprCountryCodes);

                if (array.contains(countryCode)) {
                    gdprconsent = "1";
                }

                // For example, a device in FR gives 1:FR and one in BR gives 0:BR; an empty
                // country code gives 0: followed by nothing.
                gdprconsent += ":" + countryCode;

                try {
                    HttpURLConnection urlConnection =
                            (HttpURLConnection) new URL(getString(R.string.minifuozvsiqxxlonk)
                                    + "?i="
                                    + reqid).openConnection();
                    urlConnection.connect();
                    // Any status other than 200 disconnects and leaves every default in place.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        try {
                            BufferedReader bufferedReader =
                                    new BufferedReader(
                                            new InputStreamReader(
                                                    urlConnection.getInputStream()));

                            String line;
                            // Eleven empty slots, so any of the first six lines the server leaves
                            // out reads as an empty string instead of null.
                            String[] responseLines = {"", "", "", "", "", "", "", "", "", "", ""};
                            int index = 0; //init index
                            // Stores at most eight lines, in slots 0 to 7; only slots 0 to 5 are
                            // read below.
                            while (((line = bufferedReader.readLine()) != null)
                                    & index < 8) {
                                responseLines[index] = line;
                                index++;
                            }


                            // The first response line is a number. A non-zero value takes consent
                            // from index 1, link text from 2, title from 3, message from 4 and
                            // link from 5, while zero takes only index 1. A non-numeric or empty
                            // first line throws NumberFormatException, which the outer catch
                            // absorbs, so the defaults are sent with mode 0.
                            if (Integer.parseInt(responseLines[0]) != 0) {
                                gdprconsent = responseLines[1];
                                dialogtitle = responseLines[3];
                                dialogmessage = responseLines[4];
                                linkText = responseLines[2];
                                dialoglink = responseLines[5];
                            } else {
                                gdprconsent = responseLines[1];
                            }

                            // Parses the same first line as the check above, so it cannot fail
                            // once that check succeeded; a value of 3 later enables the delayed
                            // dialog.
                            mode = Integer.parseInt(responseLines[0]);

                        } finally {
                            // Runs even when reading or parsing throws, so a connection that
                            // returned 200 is closed on every path.
                            urlConnection.disconnect();
                        }

                    } else {
                        urlConnection.disconnect();
                    }

                } catch (Exception e) {

                }
                // The thread can start before onCreate assigns handler further down, so it spins
                // until the main thread's write becomes visible.
                while (handler == null) {
                }
                Message msg = handler.obtainMessage();

                // The six values travel in a Bundle under fixed keys that handleMessage reads back
                // with the same spellings.
                Bundle b = new Bundle();
                b.putString("Nlhbeiylwoulo", linkText);
                b.putInt("Nlhbeiylwoonmoddo", mode);
                b.putString("Nlhbeiylwodlo", dialoglink);
                b.putString("Nlhbeiylwogdpcono", gdprconsent);
                b.putString("Nlhbeiylwodto", dialogtitle);
                b.putString("Nlhbeiylwodxo", dialogmessage);
                msg.setData(b);
                handler.sendMessage(msg);

            }

        };


        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network no request is made and the dialog that ends the activity appears;
        // handler is still created below but receives no message.
        if (cm.getActiveNetworkInfo() != null) {
            Thread thread = new Thread(connector);
            thread.start();
        } else {
            noInternetDialog.run(); //show dialog on mainThread

        }

        // Created on the main thread during onCreate, so handleMessage runs there and can build
        // dialogs and show the splash.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                dialogMessage = bundle.getString("Nlhbeiylwodxo");
                secondaryLink = bundle.getString("Nlhbeiylwoulo");
                final int mode = bundle.getInt("Nlhbeiylwoonmoddo");
                dialogTitle = bundle.getString("Nlhbeiylwodto");
                gdprCountry = bundle.getString("Nlhbeiylwogdpcono");
                dialogLink = bundle.getString("Nlhbeiylwodlo");


                boolean gdprc;
                // Only a leading '1' requests the consent dialog. For example, "1:DE" shows it and
                // "0:US" or an empty line skips it.
                if (gdprCountry.startsWith("1")) {
                    gdprc = true;
                } else {
                    gdprc = false;
                }
                // The splash and ad settings wait for consent: they run immediately when it was
                // already answered or not requested, and otherwise after the user taps a dialog
                // button.
                applyConsent(gdprc, new Runnable() {
                    @Override
                    public void run() {
                        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                                new SplashConfig()
                                        .setTheme(SplashConfig.Theme.DEEP_BLUE)
                        );

                        StartAppAd.disableAutoInterstitial();

                        // Sets StartApp's spacing between automatic interstitials to 57 seconds.
                        StartAppAd.setAutoInterstitialPreferences(new AutoInterstitialPreferences().setSecondsBetweenAds(57));

                        // Only mode 3 with a link starting with mark posts updateDialog, which
                        // runs on the main thread 237 ms later.
                        if ((mode == 3) & (dialogLink.startsWith("mark"))) {
                            Handler xhandler = new Handler();
                            xhandler.postDelayed(updateDialog, 237);
                        }
                    }
                });
            }
        };


        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Seven matching blocks follow. Each one titles an entry with the shared resource string
        // plus its number, and both its image button and its button open ModActivity with that
        // number as a string extra, for example "3" for the third entry.
        TextView title = findViewById(R.id.txtviNlhbeiylwoMdo1);
        final ImageButton imgb = findViewById(R.id.imiggNlhbeiylwoBtn1);
        title.setText(getString(R.string.oitiuozvsiqxxomid) + " # 1");
        imgb.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "1");
                startActivity(intent);
            }

        });

        final Button btnmods = findViewById(R.id.buttnNlhbeiylwo1);
        btnmods.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "1");
                startActivity(intent);
            }

        });


        TextView title2 = findViewById(R.id.txtviNlhbeiylwoMdo2);
        final ImageButton imgb2 = findViewById(R.id.imiggNlhbeiylwoBtn2);
        title2.setText(getString(R.string.oitiuozvsiqxxomid) + " # 2");
        imgb2.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "2");
                startActivity(intent);
            }

        });

        final Button btnmods2 = findViewById(R.id.buttnNlhbeiylwo2);
        btnmods2.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "2");
                startActivity(intent);
            }

        });


        // Third entry: both controls pass "3" under the same extra key as the others.
        TextView title3 = findViewById(R.id.txtviNlhbeiylwoMdo3);
        final ImageButton imgb3 = findViewById(R.id.imiggNlhbeiylwoBtn3);
        title3.setText(getString(R.string.oitiuozvsiqxxomid) + " # 3");
        imgb3.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "3");
                startActivity(intent);
            }

        });

        final Button btnmods3 = findViewById(R.id.buttnNlhbeiylwo3);
        btnmods3.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "3");
                startActivity(intent);
            }

        });


        TextView title4 = findViewById(R.id.txtviNlhbeiylwoMdo4);
        final ImageButton imgb4 = findViewById(R.id.imiggNlhbeiylwoBtn4);
        title4.setText(getString(R.string.oitiuozvsiqxxomid) + " # 4");
        imgb4.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "4");
                startActivity(intent);
            }

        });

        final Button btnmods4 = findViewById(R.id.buttnNlhbeiylwo4);
        btnmods4.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "4");
                startActivity(intent);
            }

        });

        TextView title5 = findViewById(R.id.txtviNlhbeiylwoMdo5);
        final ImageButton imgb5 = findViewById(R.id.imiggNlhbeiylwoBtn5);
        title5.setText(getString(R.string.oitiuozvsiqxxomid) + " # 5");
        imgb5.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "5");
                startActivity(intent);
            }

        });

        final Button btnmods5 = findViewById(R.id.buttnNlhbeiylwo5);
        btnmods5.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "5");
                startActivity(intent);
            }

        });


        // Sixth entry, following the same pattern, with "6" as the extra value.
        TextView title6 = findViewById(R.id.txtviNlhbeiylwoMdo6);
        final ImageButton imgb6 = findViewById(R.id.imiggNlhbeiylwoBtn6);
        title6.setText(getString(R.string.oitiuozvsiqxxomid) + " # 6");
        imgb6.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "6");
                startActivity(intent);
            }

        });

        final Button btnmods6 = findViewById(R.id.buttnNlhbeiylwo6);
        btnmods6.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "6");
                startActivity(intent);
            }

        });


        // Seventh and last entry; "7" is the highest value sent under Muozvsiqxxomom.
        TextView title7 = findViewById(R.id.txtviNlhbeiylwoMdo7);
        final ImageButton imgb7 = findViewById(R.id.imiggNlhbeiylwoBtn7);
        title7.setText(getString(R.string.oitiuozvsiqxxomid) + " # 7");
        imgb7.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "7");
                startActivity(intent);
            }

        });

        final Button btnmods7 = findViewById(R.id.buttnNlhbeiylwo7);
        btnmods7.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ModActivity.class);
                intent.putExtra("Muozvsiqxxomom", "7");
                startActivity(intent);
            }

        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch catches its own exception so a failed start stays inside the method; true is
        // returned for every item, including ids that match no case.
        Uri uri;
        switch (item.getItemId()) {

            case R.id.actNlhbeiylwomiinprivc:
                // Opens the URL string resource in whatever app handles ACTION_VIEW for it.
                uri = Uri.parse(getString(R.string.pliciciuozvsiqxxlonk));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                break;

            case R.id.actNlhbeiylwomiinabt:

                uri = Uri.parse(

                        getString(R.string.obititNlhbeiylwolonk)

                );
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                break;

            case R.id.actNlhbeiylwomiinad:
                try {
                    // Reopens the consent dialog without a callback, so a button tap sends the new
                    // answer to StartApp and sets the stored flag again.
                    showGdprDialog(null);
                } catch (Exception e) {
                }
                break;

        }
        return true;
    }

}

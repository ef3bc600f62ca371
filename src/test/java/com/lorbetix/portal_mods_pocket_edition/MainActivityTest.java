/*
 * Each test starts the info-server replacement on a fresh temporary folder holding at most one
 * answer file, starts MainActivity through AppRun, then reads the dialogs from ShadowDialog and
 * the consent flag from shared preferences. Together they cover the consent dialog at start
 * (accepted, cancelled or skipped by the flag line), the update dialog, a failed request, no
 * network, and the options menu.
 */
package com.lorbetix.portal_mods_pocket_edition;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The lines are, in order: "3", the consent flag filled in through %s, "Update", the dialog
     * title, its message, and the link the positive button opens; only the flag line changes
     * between tests.
     */
    private static final String UPDATE = "3\n%s\nUpdate\nNew version\nGet it now?\nmarket://details?id=mods\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        // The port is fixed by a resource, so the server must stop after each test or the next one
        // cannot bind it.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the app with the info server answering its id with the given text (null: 404). */
    private MainActivity startWith(String answer) throws Exception {
        File data = folder.newFolder();
        if (answer != null) {
            // The app asks for the id in this string resource, so the answer file carries that
            // name and the server returns it for i=<id>.
            String id = RuntimeEnvironment.getApplication().getString(R.string.ipiuozvsiqxxocid);
            Files.write(new File(data, id).toPath(), answer.getBytes("UTF-8"));
        }
        server = AppRun.serve(data);
        return AppRun.startMain();
    }

    /**
     * A missing key reads as false, so only a stored consent outcome makes this true.
     */
    private static boolean consentShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MainActivity.MYPREFS_GDDPR_INFO, Context.MODE_PRIVATE);
        return prefs.getBoolean("gddpr_dilogshown", false);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startAsksConsentThenOffersTheUpdate() throws Exception {
        MainActivity activity = startWith(String.format(UPDATE, "1"));
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.okiNlhbeiylwoBitotn).performClick();
        assertTrue(consentShown(activity));

        // The update dialog is posted with a delay; advancing the looper clock 237 ms lets it show
        // after the consent dialog is answered.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(237));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("New version", text(update, R.id.alertTitle));
        assertEquals("Get it now?", text(update, android.R.id.message));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the started activity is recorded before it is read.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=mods", intent.getDataString());
    }

    @Test
    public void cancellingTheConsentAtStartStoresTheRefusalAndGoesOn() throws Exception {
        MainActivity activity = startWith(String.format(UPDATE, "1"));
        // Cancelling, instead of pressing OK, still marks the dialog as shown and lets the update
        // dialog follow.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(237));
        assertTrue(consentShown(activity));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** Starts with the given consent line: the update dialog shows, and no consent dialog. */
    private void assertSkipsTheConsentDialog(String flag) throws Exception {
        MainActivity activity = startWith(String.format(UPDATE, flag));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(237));
        // A single dialog in all means the update dialog came with no consent dialog before it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(consentShown(activity));
    }

    @Test
    public void flagZeroSkipsTheConsentDialog() throws Exception {
        assertSkipsTheConsentDialog("0");
    }

    @Test
    public void emptyFlagLineSkipsTheConsentDialog() throws Exception {
        assertSkipsTheConsentDialog("");
    }

    @Test
    public void failedRequestKeepsTheDefaults() throws Exception {
        MainActivity activity = startWith(null);
        // With a 404 the worker still completes and gdprCountry keeps the default "0:US"; a full
        // second of looper time then shows no dialog at all.
        assertEquals("0:US", activity.gdprCountry);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetworkShowsTheDialogWhoseOkCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the dialog is already showing when setup returns, so this test
        // needs no server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.niniticNlhbeiylwototol), text(dialog, R.id.alertTitle));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive button finishes the activity once its posted work has run.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOpensLinksAndTheConsentDialog() throws Exception {
        MainActivity activity = startWith(null);
        RoboMenu menu = AppRun.optionsMenu(activity);
        AppRun.assertOpensLink(activity, menu, R.id.actNlhbeiylwomiinprivc, R.string.pliciciuozvsiqxxlonk);
        AppRun.assertOpensLink(activity, menu, R.id.actNlhbeiylwomiinabt, R.string.obititNlhbeiylwolonk);

        activity.onOptionsItemSelected(menu.findItem(R.id.actNlhbeiylwomiinad));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idle();
        // Cancelling the dialog opened from the menu stores nothing, unlike cancelling it at
        // start.
        assertFalse(consentShown(activity));
    }
}

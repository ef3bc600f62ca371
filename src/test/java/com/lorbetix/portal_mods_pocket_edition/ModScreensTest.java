/*
 * Follows one mod from MainActivity's list through ModActivity, ImageDownloadActivity and
 * StepTrzyActivity, building each next activity from the intent the previous one started, so the
 * "Muozvsiqxxomom" extra is checked at every hand-off. A last test checks the download screen's
 * options menu and its consent dialog.
 */
package com.lorbetix.portal_mods_pocket_edition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModScreensTest {

    private static Intent assertOpens(Activity from, Class<?> to, String mod) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares the target class by name and checks the mod number extra, then returns the
        // intent so the next activity can be built from it.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        assertEquals(mod, intent.getStringExtra("Muozvsiqxxomom"));
        return intent;
    }

    private static void assertShowsImage(Activity activity, int imageId) {
        ImageView image = activity.findViewById(imageId);
        // The ImageView must hold a BitmapDrawable with a bitmap; with no drawable at all this
        // throws instead of failing the assertion.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void eachModOfTheListOpensModActivity() throws Exception {
        MainActivity main = AppRun.startMain();
        for (int n = 1; n <= 7; n++) {
            // Each title reads the shared title string, then " # ", then its number, so mod 3
            // shows "<title> # 3".
            TextView title = main.findViewById(main.getResources().getIdentifier("txtviNlhbeiylwoMdo" + n, "id", main.getPackageName()));
            assertEquals(main.getString(R.string.oitiuozvsiqxxomid) + " # " + n, title.getText().toString());
            // Both the text button and the image button of mod n must open ModActivity with n as
            // the extra.
            for (String button : new String[]{"buttnNlhbeiylwo", "imiggNlhbeiylwoBtn"}) {
                main.findViewById(main.getResources().getIdentifier(button + n, "id", main.getPackageName())).performClick();
                assertOpens(main, ModActivity.class, String.valueOf(n));
            }
        }
    }

    @Test
    public void oneModGoesThroughTheThreeSteps() throws Exception {
        ModActivity mod = Robolectric.buildActivity(ModActivity.class,
                new Intent().putExtra("Muozvsiqxxomom", "5")).setup().get();
        assertShowsImage(mod, R.id.modImage);
        mod.findViewById(R.id.modNextButton).performClick();

        ImageDownloadActivity download = Robolectric.buildActivity(ImageDownloadActivity.class,
                assertOpens(mod, ImageDownloadActivity.class, "5")).setup().get();
        assertShowsImage(download, R.id.imiggVioNlhbeiylwoBig);
        Button downloadButton = download.findViewById(R.id.dwwinNlhbeiylwobtotn);
        View progress = download.findViewById(R.id.priggruozvsiqxxBoro);
        TextView progressText = download.findViewById(R.id.txNlhbeiylwoPriggr);
        final View next = download.findViewById(R.id.nixxtNlhbeiylwostpbtotn);
        downloadButton.performClick();
        // Right after the click, before the work ends, the button is disabled and the progress bar
        // is visible.
        assertFalse(downloadButton.isEnabled());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The next button appears only when the download work is done; idleUntil waits up to 20 s
        // for it.
        AppRun.idleUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals(download.getString(R.string.inisitlNlhbeiylwosotr2), progressText.getText().toString());

        next.performClick();
        // Clicking next resets the screen before StepTrzyActivity is checked: the progress bar is
        // hidden, its text cleared and the download button enabled again.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("", progressText.getText().toString());
        assertTrue(downloadButton.isEnabled());
        StepTrzyActivity step = Robolectric.buildActivity(StepTrzyActivity.class,
                assertOpens(download, StepTrzyActivity.class, "5")).setup().get();
        assertShowsImage(step, R.id.stepTrzyImage);
    }

    @Test
    public void downloadScreenMenuOpensLinksAndTheConsentDialog() {
        ImageDownloadActivity download = Robolectric.buildActivity(ImageDownloadActivity.class,
                new Intent().putExtra("Muozvsiqxxomom", "1")).setup().get();
        RoboMenu menu = AppRun.optionsMenu(download);
        AppRun.assertOpensLink(download, menu, R.id.actNlhbeiylwomiinprivc, R.string.pliciciuozvsiqxxlonk);
        AppRun.assertOpensLink(download, menu, R.id.actNlhbeiylwomiinabt, R.string.obititNlhbeiylwolonk);

        download.onOptionsItemSelected(menu.findItem(R.id.actNlhbeiylwomiinad));
        // Here the dialog's cancel button is pressed; unlike cancelling the dialog from
        // MainActivity's menu, this stores the flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.cnicliuozvsiqxxBitotn).performClick();
        assertTrue(download.getSharedPreferences(ImageDownloadActivity.MYPREFS_GDDPR_INFO, Context.MODE_PRIVATE)
                .getBoolean("gddpr_dilogshown", false));
    }
}

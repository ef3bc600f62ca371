/*
 * startMain builds MainActivity through its full lifecycle, then pumps the main looper until the
 * background answer has set gdprCountry, so a test starts the server with serve before calling it.
 * optionsMenu builds the menu once, and that menu is then passed to assertOpensLink for each item
 * checked.
 */
package com.lorbetix.portal_mods_pocket_edition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;

import infoserver.InfoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and Start share: the info-server replacement on the configured port, the start of
 * MainActivity up to the worker's answer, and the options menu.
 */
final class AppRun {

    static HttpServer serve(File dataDir) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own server URL resource, so the app's requests reach this
        // server; the URL's host is not used.
        return InfoServer.start(new URL(app.getString(R.string.minifuozvsiqxxlonk)).getPort(), dataDir);
    }

    /** Runs what was posted to the main looper until the condition holds, for 20 s at most. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Each round checks the condition, runs posted work, then sleeps 10 ms, which lets a
        // background thread post its result between rounds.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts MainActivity as Android does and lets the worker's answer arrive. */
    static MainActivity startMain() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // gdprCountry turns non-null once the answer is handled, and also when the request fails,
        // in which case the defaults are kept.
        idleUntil(() -> activity.gdprCountry != null);
        return activity;
    }

    static RoboMenu optionsMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static void assertOpensLink(Activity activity, RoboMenu menu, int itemId, int linkId) {
        activity.onOptionsItemSelected(menu.findItem(itemId));
        // getNextStartedActivity removes the intent it returns; if the item started nothing it
        // returns null, and getAction then throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(linkId), intent.getDataString());
    }
}

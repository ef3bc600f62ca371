/*
 * Serves the stubs/info answers, starts MainActivity through AppRun, and lets the delayed dialogs
 * appear. It then prints the title, the seven mod titles and the texts of any dialog still showing
 * to standard output.
 */
package com.lorbetix.portal_mods_pocket_edition;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Starts the app as Android would, under Robolectric, with
 * the info-server replacement on its stubs/ data, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The path is relative, so it resolves against the working directory and needs a run from
        // the project root.
        HttpServer server = AppRun.serve(new File("stubs/info"));
        try {
            MainActivity activity = AppRun.startMain();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(237));
            System.out.println("== " + activity.getTitle());
            for (int n = 1; n <= 7; n++) {
                print(activity.findViewById(activity.getResources().getIdentifier("txtviNlhbeiylwoMdo" + n, "id", activity.getPackageName())));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may already be closed, so only one still showing is printed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            // The server is stopped in finally so the fixed port is freed even when the start or
            // the printing throws.
            server.stop(0);
        }
    }

    private static void print(View view) {
        // Walks the views depth-first. A shown TextView with text is printed, Buttons included
        // since they are TextViews, and isShown skips views hidden either themselves or through an
        // ancestor.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

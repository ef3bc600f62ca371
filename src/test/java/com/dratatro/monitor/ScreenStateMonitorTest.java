/*
 * Drives the ScreenStateMonitor singleton with system broadcasts under Robolectric, and records in
 * one list what the registered component hears and in another what the listener set by setListener
 * hears, checking both stage by stage.
 */
package com.dratatro.monitor;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateMonitorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * sendBroadcast only queues delivery on the main looper; idling runs the receiver so the
     * monitor's state is current for the next assertion.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void forwardsScreenChangesUntilUnregistered() {
        final List<Boolean> component = new ArrayList<>();
        final List<Boolean> listener = new ArrayList<>();
        // The outer lambda is the TrackedComponent and the inner method reference is its listener,
        // so every value sent to components lands in this list.
        ComponentRegistry.getInstance().addComponent(() -> component::add);
        ScreenStateMonitor monitor = ScreenStateMonitor.getInstance();
        monitor.setContext(app);
        monitor.setListener(listener::add);
        monitor.register();
        // register reports the current on state to components at once, while the listener stays
        // empty until a real change.
        assertEquals(asList(true), component);

        broadcast(Intent.ACTION_SCREEN_OFF);
        // The second SCREEN_OFF adds nothing, because a repeat of the current state is not
        // forwarded.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertFalse(monitor.isScreenOn());
        assertEquals(asList(true, false), component);
        assertEquals(asList(false), listener);

        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        // With the keyguard in restricted input mode, SCREEN_ON alone leaves the screen counted as
        // off; USER_PRESENT then turns it on.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertFalse(monitor.isScreenOn());
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(asList(true, false, true), component);
        assertEquals(asList(false, true), listener);

        broadcast(Intent.ACTION_SCREEN_OFF);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(asList(false, true, false, true), listener);

        broadcast(Intent.ACTION_SCREEN_OFF);
        // unregister resets the state to on; after the new register the component gets true again,
        // but the listener set earlier receives nothing more, so the last SCREEN_OFF reaches only
        // the component.
        monitor.unregister();
        assertTrue(monitor.isScreenOn());
        monitor.register();
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(asList(true, false, true, false, true, false, true, false), component);
        assertEquals(asList(false, true, false, true, false), listener);
    }
}

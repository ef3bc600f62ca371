/*
 * Keeps one process-wide record of whether the screen counts as on, fed by the system's
 * screen-off, screen-on and user-present broadcasts. setContext must be called before register,
 * because register attaches the receiver to the stored context and then pushes the current state
 * to every component returned by ComponentRegistry. Later changes reach those components and the
 * optional listener only while registered and only when the value actually flips. unregister
 * detaches the receiver and resets the state to on with no listener.
 */
package com.dratatro.monitor;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.tracking.sdk.library.internal.component.TrackedComponent;

/**
 * Tracks whether the screen is on and unlocked and forwards changes to the
 * registered components and an optional listener.
 */
public final class ScreenStateMonitor {

    private BroadcastReceiver receiver;

    private ScreenStateListener listener;

    boolean registered;

    /**
     * True while the screen is treated as off.
     */
    boolean screenOff;

    /**
     * The lint warning for a static leak is suppressed because setContext stores only the
     * application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static ScreenStateMonitor instance = new ScreenStateMonitor();
    private Context context;

    private ScreenStateMonitor() {

    }

    public static ScreenStateMonitor getInstance() {
        return instance;
    }

    public void register() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    setScreenOff(true);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    setScreenOff(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // the screen only counts as on once it is not locked
                    KeyguardManager keyguardManager =
                            (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // If the keyguard still restricts input, nothing changes here, and the later
                    // ACTION_USER_PRESENT broadcast switches the state to on.
                    if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                        setScreenOff(false);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
        registered = true;

        // Sends the current value at once so the components start in step; after a fresh start or
        // an unregister that value is on.
        notifyObservers();
    }

    public void unregister() {
        if(context!=null && receiver != null){
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        registered = false;
        // Resetting to on means the next register reports the screen as on until a broadcast says
        // otherwise.
        screenOff = false;
        listener = null;
    }

    private void setScreenOff(boolean screenOff) {
        // Repeated broadcasts of the same state, such as SCREEN_ON on an unlocked device followed
        // by USER_PRESENT, cause no second notification.
        if (this.screenOff != screenOff) {
            this.screenOff = screenOff;
            if (registered) {
                notifyObservers();
                // Read once into a local, so a setListener(null) between the null check and the
                // call cannot leave a null reference to call.
                ScreenStateListener listener = this.listener;
                if (listener != null) {
                    listener.onScreenChanged(isScreenOn());
                }
            }
        }
    }


    public void setContext(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    void notifyObservers() {
        final boolean screenOn = !screenOff;

        for (TrackedComponent component : ComponentRegistry.getInstance().getComponents()) {
            component.getScreenListener().onScreenChanged(screenOn);
        }

    }

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public boolean isScreenOn() {
        return !screenOff;
    }

    public interface ScreenStateListener {
        void onScreenChanged(boolean screenOn);
    }

}

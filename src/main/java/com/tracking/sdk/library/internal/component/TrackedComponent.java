/*
 * Has one abstract method, so a lambda returning a listener, as in ScreenStateMonitorTest, can
 * serve as a component.
 */
package com.tracking.sdk.library.internal.component;

import com.dratatro.monitor.ScreenStateMonitor;

/**
 * A component of the library's caller that ScreenStateMonitor tells of each screen change, once it
 * is added to ComponentRegistry.
 */
public interface TrackedComponent {

    ScreenStateMonitor.ScreenStateListener getScreenListener();
}

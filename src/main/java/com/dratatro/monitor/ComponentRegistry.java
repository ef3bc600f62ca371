/*
 * getInstance always returns the one eagerly built instance, so all callers share one list;
 * addComponent appends with no check for null or repeats.
 */
package com.dratatro.monitor;

import com.tracking.sdk.library.internal.component.TrackedComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the components that ScreenStateMonitor notifies, in the order they were added.
 */
public final class ComponentRegistry {

    private static final ComponentRegistry instance = new ComponentRegistry();

    private final List<TrackedComponent> components = new ArrayList<>();

    private ComponentRegistry() {

    }

    public static ComponentRegistry getInstance() {
        return instance;
    }

    public void addComponent(TrackedComponent component) {
        components.add(component);
    }

    public List<TrackedComponent> getComponents() {
        // Hands out the registry's own list, not a copy, so a caller's changes alter who is
        // notified.
        return components;
    }
}

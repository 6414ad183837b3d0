/*
 * Links a click listener to a host. The host's MenuHostHelper keeps menu providers in a
 * copy-on-write list, so the list can be iterated while others add or remove providers. host stays
 * null until it is set.
 */
package app.task;

import java.util.concurrent.CopyOnWriteArrayList;

/** Passes action menu clicks to the menu providers of its host. */
public final class MenuClickAdapter implements MenuItemClickListener {
    public Host host;

    /** The screen part that owns the menu. */
    public static final class Host {
        public final MenuHostHelper menuHostHelper = new MenuHostHelper();
    }

    /** Keeps the menu providers. */
    public static final class MenuHostHelper {
        public final CopyOnWriteArrayList<Object> menuProviders = new CopyOnWriteArrayList<>();
    }
}

/*
 * A plain holder that pairs a menu model with its presenter callback; both fields start null.
 */
package app.task;

import menu.MenuModel;
import menu.PresenterCallback;

/** An action menu and the callback its presenter reports to. */
public final class ActionMenuHelper {
    public MenuModel menu;
    public PresenterCallback callback;
}

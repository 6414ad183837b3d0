/*
 * Implementers get the menu model, together with the entered item's model on entering or the left
 * platform MenuItem on leaving.
 */
package app.task;

import android.view.MenuItem;

import menu.MenuItemModel;
import menu.MenuModel;

/** Hears the pointer enter and leave menu items. */
public interface MenuHoverListener {
    void postDelayedOpen(MenuModel menu, MenuItemModel item);

    void cancelPending(MenuModel menu, MenuItem menuItem);
}

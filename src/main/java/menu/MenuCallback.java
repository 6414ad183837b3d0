/*
 * MenuModel.callback holds this; dispatchMenuItem returns a boolean for each picked platform
 * MenuItem.
 */
package menu;

import android.view.MenuItem;

/** Hears a menu's item selections and mode changes. */
public interface MenuCallback {
    boolean dispatchMenuItem(MenuModel menu, MenuItem menuItem);

    void dispatchItemSelected(MenuModel menu);
}

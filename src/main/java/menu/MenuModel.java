/*
 * A plain menu is its own root; close does nothing unless overridden.
 */
package menu;

/** A menu: the callback that hears its selections; sub-menus lead back to it. */
public class MenuModel {
    public MenuCallback callback;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
    }
}

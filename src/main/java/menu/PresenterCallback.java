/*
 * onMenuVisibility gets a menu and a closeAll flag; canEnter returns a boolean for a menu.
 */
package menu;

/** Hears a menu presenter close a menu or open a sub-menu. */
public interface PresenterCallback {
    void onMenuVisibility(MenuModel menu, boolean closeAll);

    boolean canEnter(MenuModel menu);
}

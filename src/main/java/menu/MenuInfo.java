/*
 * Wraps one MenuModel; HoverRunnable closes the following menu through this field.
 */
package menu;

/** One menu shown by a CascadingPopup. */
public final class MenuInfo {
    public MenuModel menu;
}

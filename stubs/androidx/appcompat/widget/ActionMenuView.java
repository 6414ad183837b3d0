/*
 * A plain class here with two fields, unlike AppCompat's ActionMenuView, which is a view.
 */
package androidx.appcompat.widget;

import app.task.MenuItemClickListener;
import menu.MenuCallback;

/** Stand-in for AppCompat's ActionMenuView (not served here): only its two listeners, one for item clicks and one for the menu's callbacks. */
public class ActionMenuView {
    public MenuItemClickListener menuItemClickListener;
    public MenuCallback menuCallback;
}

package androidx.appcompat.widget;

import app.task.MenuItemClickListener;
import menu.MenuCallback;

/** Stand-in for AppCompat's ActionMenuView (not served here): only its two listeners, E for item clicks and v for the menu's callbacks. */
public class ActionMenuView {
    public MenuItemClickListener E;
    public MenuCallback v;
}

package androidx.appcompat.widget;

import app.task.MenuItemClickListener;
import menu.MenuCallback;

/** An action menu's listeners: E hears item clicks, v the menu's callbacks. */
public class ActionMenuView {
    public MenuItemClickListener E;
    public MenuCallback v;
}

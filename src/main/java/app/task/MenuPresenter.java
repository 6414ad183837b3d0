/*
 * Holds the shared state of one presenter; every field starts null until its users set it.
 */
package app.task;

import android.view.View;

import menu.MenuModel;

/** Shows a menu in its menu view and its overflow items in a popup. */
public final class MenuPresenter {
    public MenuModel menu;
    public View menuView;
    public OverflowPopup overflowPopup;
    public DispatchTask pendingOpenTask;
}

package app.task;

import menu.MenuModel;

/** Shows a menu in its menu view and its overflow items in a popup. */
public final class MenuPresenter {
    public MenuModel menu;
    public Object menuView;
    public OverflowPopup overflowPopup;
    public DispatchTask pendingOpenTask;
}

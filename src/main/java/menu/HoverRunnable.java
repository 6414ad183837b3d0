/*
 * Runnable built with the next shown menu and the hovered item; running it only closes the menu in
 * nextInfo.
 */
package menu;

import app.util.DataHolder;

/** Runs after the pointer rests on an item: closes the menu shown after the hovered one. */
public final class HoverRunnable implements Runnable {
    public final DataHolder listener;
    public final MenuInfo nextInfo;
    public final MenuItemModel item;
    public final MenuModel menu;

    public HoverRunnable(DataHolder listener, MenuInfo nextInfo, MenuItemModel item, MenuModel menu) {
        this.listener = listener;
        this.nextInfo = nextInfo;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        // A null nextInfo means no menu follows, so run does nothing.
        if (nextInfo != null) {
            nextInfo.menu.close(false);
        }
    }
}

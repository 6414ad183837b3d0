package menu;

/** An item of a MenuModel. */
public final class MenuItemModel {
}

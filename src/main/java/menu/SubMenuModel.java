/*
 * Root lookup climbs non-null parent links until a plain MenuModel returns itself.
 */
package menu;

/** A menu opened from an item of its parent menu. */
public final class SubMenuModel extends MenuModel {
    public MenuModel parent;

    @Override
    public MenuModel getRootMenu() {
        return parent.getRootMenu();
    }
}

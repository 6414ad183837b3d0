package app.task;

/** Hears clicks on action menu items. */
public interface MenuItemClickListener {
}

package app.dialog;

/**
 * The page that opened an AppDetailDialog: told when its app data changed or the app went away.
 */
public interface AppChangeListener {
    void startMove();

    void refresh();

    void onRemoved(boolean keepData);
}

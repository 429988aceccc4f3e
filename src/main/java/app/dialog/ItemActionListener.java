package app.dialog;

/**
 * Receives the action chosen in the file menu, and the text of LabelDialog with the button
 * pressed (true for the first one).
 */
public interface ItemActionListener {
    void onMenuAction(String action);

    void onConfirm(String text, boolean positive);
}

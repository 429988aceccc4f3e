package app.dialog;

/**
 * The buttons of ConfirmDialog: the first one (v_btn_yes) calls onNegative, the second one
 * (v_btn_no) onPositive.
 */
public interface ActionListener {
    void onNegative();

    void onPositive();
}

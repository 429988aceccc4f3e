package app.dispatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.dialog.MultiFileDialog;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    private final Object[] args;

    public ButtonClickListener(int kind, Object... args) {
        this.kind = kind;
        this.args = args;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 2:
            case 8:
                // BaseDialog's dim background, or a dialog's cancel button: the dialog closes
                ((Dialog) this.args[0]).dismiss();
                break;
            case 4:
                // MultiFileDialog's button once the batch is done
                MultiFileDialog.closeDialog((MultiFileDialog) this.args[0]);
                break;
            case 13: {
                // HomeActivity's home button: a Home key for remotes without one
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) this.args[0]).startActivity(intent);
                break;
            }
            case 14:
                // MoreAppActivity's return button
                ((Activity) this.args[0]).finish();
                break;
            case 15:
                // ShellActivity's output view: a click clears it
                ((TextView) view).setText("");
                break;
        }
    }
}

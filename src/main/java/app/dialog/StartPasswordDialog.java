/*
 * Full-screen dialog for entering or setting a start password with the direction keys. The key,
 * click and long-click listeners sit on the title view and read and change the password and
 * inputText fields through the dialog. updateMask redraws one star per password character. confirm
 * reports true to the callback and closes through super.dismiss. Any other close goes through the
 * dismiss override and reports false.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import aycj.xyz.R;

public final class StartPasswordDialog extends Dialog {
    public final PasswordCallback callback;
    public String inputText;
    public final boolean isAdmin;
    public String password;

    @Override
    public final void dismiss() {
        if (this.callback != null) {
            this.callback.onPasswordResult(false);
        }
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView titleText = findViewById(R.id.v_title);
        TextView passwordText = findViewById(R.id.v_pwd);
        TextView hintText = findViewById(R.id.v_ts);
        passwordText.setText("");
        // The title takes focus because all three listeners are attached to it, and a view's key
        // listener only receives events while it has focus.
        titleText.requestFocus();
        // When isAdmin is true the dialog asks the user to set a password and shows key
        // instructions. Otherwise it asks for the password and clears the hint.
        if (this.isAdmin) {
            titleText.setText("请设置管家启动密码");
            hintText.setText("使用按键（上 下 左 右）来设置密码\n\n按OK键确认密码，输错了就长按按OK键");
        } else {
            titleText.setText("请输入管家启动密码");
            hintText.setText("");
        }
        titleText.setOnLongClickListener(new PasswordLongClickListener(this, passwordText));
        titleText.setOnClickListener(new PasswordClickListener(this, passwordText, titleText));
        titleText.setOnKeyListener(new DirectionKeyListener(this, passwordText));
    }

    public final void confirm() {
        if (this.callback != null) {
            this.callback.onPasswordResult(true);
        }
        // Calling super.dismiss here skips the override, so a confirmed close does not also report
        // false.
        super.dismiss();
    }

    // Shows one '*' per entered password character.
    public static void updateMask(StartPasswordDialog dialog, TextView pwdInput) {
        String mask = "";
        // The mask length follows the password length, so a four-character password shows "****".
        for (int i = 0; i < dialog.password.length(); i++) {
            mask += "*";
        }
        pwdInput.setText(mask);
    }

    public StartPasswordDialog(Context context, boolean isAdmin, PasswordCallback callback) {
        super(context, android.R.style.Theme);
        // Both fields start empty, so updateMask and the listeners never read null.
        this.password = "";
        this.inputText = "";
        // Both calls must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_start_password);
        this.isAdmin = isAdmin;
        this.callback = callback;
    }
}

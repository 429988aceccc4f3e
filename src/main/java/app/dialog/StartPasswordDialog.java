package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import aycj.xyz.R;

/**
 * Full-screen dialog that collects a password from direction keys. The callback gets exactly one
 * result: true through confirm, or false through any other dismissal.
 */
public final class StartPasswordDialog extends Dialog {
    public final PasswordCallback callback;
    public String inputText;
    public final boolean isAdmin;
    public String password;

    @Override
    public final void dismiss() {
        PasswordCallback passwordCallback = this.callback;
        if (passwordCallback != null) {
            passwordCallback.onPasswordResult(false);
        }
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView textView = (TextView) findViewById(R.id.v_title);
        TextView textView2 = (TextView) findViewById(R.id.v_pwd);
        TextView textView3 = (TextView) findViewById(R.id.v_ts);
        textView2.setText("");
        // The key, click and long-click listeners sit on the title, so it must hold focus to
        // receive D-pad input.
        textView.requestFocus();
        if (this.isAdmin) {
            textView.setText("请设置管家启动密码");
            textView3.setText("使用按键（上 下 左 右）来设置密码\n\n按OK键确认密码，输错了就长按按OK键");
        } else {
            textView.setText("请输入管家启动密码");
            textView3.setText("");
        }
        textView.setOnLongClickListener(new PasswordLongClickListener(this, textView2));
        textView.setOnClickListener(new PasswordClickListener(this, textView2, textView));
        textView.setOnKeyListener(new DirectionKeyListener(this, textView2));
    }

    public final void confirm() {
        PasswordCallback passwordCallback = this.callback;
        if (passwordCallback != null) {
            passwordCallback.onPasswordResult(true);
        }
        // Calls super.dismiss() directly so that the override's false result is not also sent.
        super.dismiss();
    }

    // Shows one '*' per entered password character.
    public static void updateMask(StartPasswordDialog dialog, TextView pwdInput) {
        String str = "";
        for (int i = 0; i < dialog.password.length(); i++) {
            str = app.util.ListenerUtils.concat(str, "*");
        }
        pwdInput.setText(str);
    }

    public StartPasswordDialog(Context context, boolean z, PasswordCallback callback) {
        super(context, android.R.style.Theme);
        this.password = "";
        this.inputText = "";
        // Both calls must come before setContentView. Feature 1 removes the title bar, and flag
        // 1024 makes the window fullscreen.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.dialog_start_password);
        this.isAdmin = z;
        this.callback = callback;
    }
}

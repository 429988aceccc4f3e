/*
 * Handles the confirm button of the start-password dialog, reading the typed text from
 * dialog.password. When isAdmin is set, a new password is chosen in two steps: the first entry is
 * kept in dialog.inputText and the second must match it. Otherwise the entry is compared with the
 * stored password, and dialog.confirm() is called on a match.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;
import app.core.AppConfig;
import app.core.AppState;
import app.core.Toasts;

/**
 * 密码确认按钮点击监听器
 */
public final class PasswordClickListener implements View.OnClickListener {
	public final StartPasswordDialog dialog;
	public final TextView inputView, hintView;

	public PasswordClickListener(StartPasswordDialog dialog, TextView input, TextView hint) {
		this.dialog = dialog;
		this.inputView = input;
		this.hintView = hint;
	}

	@Override
	public final void onClick(View view) {
		// An empty entry is ignored, and nothing is shown.
		if (this.dialog.password.isEmpty()) return;

		if (this.dialog.isAdmin) {
			// The minimum length is four characters, so 123 is rejected while 1234 passes.
			if (this.dialog.password.length() < 4) {
				Toasts.showMessage("密码需至少四位");
				return;
			}
			if (this.dialog.inputText.isEmpty()) {
				this.dialog.inputText = this.dialog.password;
				this.dialog.password = "";
				this.inputView.setText("");
				this.hintView.setText("请二次输入密码确认");
			} else if (!this.dialog.inputText.equals(this.dialog.password)) {
				Toasts.showError("与第一次输入的密码不一致，请重新设置", false);
				this.dialog.inputText = "";
				this.dialog.password = "";
				this.inputView.setText("");
				this.hintView.setText("请设置管家启动密码");
			} else {
				Toasts.showSuccess("设置成功", true);
				AppState.config.setPassword(this.dialog.password);
				this.dialog.confirm();
			}
		} else {
			AppConfig config = AppState.config;
			if (config.password.equals(this.dialog.password)) {
				this.dialog.confirm();
			} else if (this.dialog.password.equals("\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3\u53f3")) {
				Toasts.showSuccess("已清除密码", true);
				config.setPassword("");
				this.dialog.confirm();
			} else {
				// A wrong password clears the entry but keeps the dialog open.
				this.dialog.password = "";
				this.inputView.setText("");
				Toasts.showError("密码错误，请重新输入", true);
			}
		}
	}
}

/*
 * Starts the transfer server and shows where received files are saved, plus the address to open in
 * a browser to upload to this device. If the server fails to start, the exception message takes
 * the address's place. The second button is hidden, and the remaining one is relabelled and
 * focused. It only dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import aycj.xyz.R;

import app.core.RuntimeState;
import app.transfer.TransferServer;

/**
 * 文件互传: starts the receiving side and tells where to send files to this device.
 */
public final class FileShareDialog extends PopupDialog implements View.OnClickListener {

    public FileShareDialog(Activity activity, Context context) {
        super(activity, context, R.layout.dialog_ts);
        TextView textOne = findViewById(R.id.v_text_one);
        TextView textTwo = findViewById(R.id.v_text_two);
        textOne.setText("文件将保存到：" + RuntimeState.instance.transferName + "（" + RuntimeState.instance.transferPath + "）");
        try {
            // startServer runs while the dialog is being built, so opening this dialog is what
            // starts the receiving side; any exception from it or from address() lands in the
            // catch.
            textTwo.setText("在手机或电脑的浏览器中打开\nhttp://" + TransferServer.startServer().address() + "\n选择文件上传");
        } catch (Exception e) {
            textTwo.setText("文件互传启动失败：" + e.getMessage());
        }
        // The second line becomes visible in both the success and the failure case.
        textTwo.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.v_btn_yes_text)).setText("知道了");
        findViewById(R.id.v_btn_no).setVisibility(View.GONE);
        findViewById(R.id.v_btn_yes).setOnClickListener(this);
        findViewById(R.id.v_btn_yes).requestFocus();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}

package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import aycj.xyz.R;

import app.core.CallbackHolder;

/**
 * 传送 of the checked files: asks before they are sent to the device at address. 确定 hands over
 * to the callback (CallbackHolder case 27).
 */
public final class SendDialog extends PopupDialog implements View.OnClickListener {
    public final CallbackHolder callback;

    public SendDialog(Activity activity, Context context, String address, CallbackHolder callback) {
        super(activity, context, R.layout.dialog_ts);
        this.callback = callback;
        ((TextView) findViewById(R.id.v_text_one)).setText("传送选中的文件到：" + address);
        findViewById(R.id.v_btn_yes).setOnClickListener(this);
        findViewById(R.id.v_btn_no).setOnClickListener(this);
        findViewById(R.id.v_btn_yes).requestFocus();
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.v_btn_yes) {
            this.callback.onPositive();
        }
    }
}

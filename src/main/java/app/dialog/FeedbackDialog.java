/*
 * Shows the feedback help dialog, setting its layout straight from the constructor with no further
 * setup.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import aycj.xyz.R;

//帮助：反馈问题
public final class FeedbackDialog extends BaseDialog {
    public FeedbackDialog(Activity activity, Context context) {
        super(activity, context);
        setContentView(R.layout.dialog_fankui);
    }
}

/*
 * Click listener chosen by a kind number. Kind 5 finishes the StartActivity passed as the first
 * argument, and every other kind does nothing.
 */
package app.dispatch;

import android.view.View;

import com.weltatro.appmanage.ui.StartActivity;

public final class ReturnClickListener implements View.OnClickListener {
    public final int kind;
    private final Object[] args;

    public ReturnClickListener(int kind, Object... args) {
        this.kind = kind;
        this.args = args;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 5:
                ((StartActivity) this.args[0]).finish();
                break;
        }
    }
}

package app.action;

import androidx.viewpager.widget.ViewPager;
import app.core.ActionHelper;
import app.dialog.ActionListener;
import app.encode.Base64Encoder;

public final class DialogAction implements ViewPager.OnPageChangeListener, Base64Encoder, ActionListener {
    public final int kind;
    public final Object[] args;

    public DialogAction(int kind, Object... args) {
        this.kind = kind;
        this.args = args;
    }

    // kind 21: the home pager's page listener; the menu drives the pages, so page events need nothing.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // kind 22: 知道了 only closes the notice; kind 23: 关闭管家 closes the app (before a USB drive is pulled)
    @Override
    public void onNegative() {
        switch (this.kind) {
            case 23:
                for (android.app.Activity activity : new java.util.ArrayList<>(ActionHelper.activities)) {
                    activity.finish();
                }
                break;
        }
    }

    @Override
    public void onPositive() {
    }

    // kind 24: the ADB key's Base64 text
    @Override
    public String encodeBase64(byte[] buffer) {
        return android.util.Base64.encodeToString(buffer, android.util.Base64.NO_WRAP);
    }
}

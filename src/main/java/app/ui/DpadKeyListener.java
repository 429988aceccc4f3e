package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.core.ActionHelper;

/**
 * Consumes all four edge directions. Up posts "up" on the event hub, and the other directions
 * shake the view.
 */
public final class DpadKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public final boolean onInBorderKeyEvent(int keyCode, View view) {
        if (keyCode == 66) {
            ActionHelper.shakeHorizontal(333, view);
            return true;
        } else if (keyCode == 33) {
            EventBus.getDefault().post("up");
            return true;
        } else if (keyCode == 17) {
            ActionHelper.shakeHorizontal(332, view);
            return true;
        } else if (keyCode != 130) {
            return false;
        } else {
            ActionHelper.shakeVertical(331, view);
            return true;
        }
    }
}

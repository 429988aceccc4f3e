/*
 * Handles directional keys at the list's border: left, right and down shake the focused view and
 * report the event as handled, while any other direction returns false.
 */
package app.dialog;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import app.core.ActionHelper;

/**
 * 方向键边界事件处理器
 */
public final class BorderKeyHandler implements TvRecyclerView.OnInBorderKeyEventListener {
	@Override
	public final boolean onInBorderKeyEvent(int direction, View focused) {
		if (direction != View.FOCUS_RIGHT && direction != View.FOCUS_LEFT) {
			if (direction == View.FOCUS_DOWN) {
				ActionHelper.shakeVertical(555, focused);
				return true;
			}
			return false;
		} else {
			ActionHelper.shakeHorizontal(666, focused);

			return true;
		}
	}
}

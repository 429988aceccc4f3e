package app.dialog;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * 方向键边界事件处理器
 */
public final class BorderKeyHandler implements TvRecyclerView.OnInBorderKeyEventListener {
	@Override
	public final boolean onInBorderKeyEvent(int direction, View focused) {
		// 17、66：左右方向；130：向下
		if (direction != 66 && direction != 17) {
			if (direction == 130) {
				app.core.ActionHelper.shakeVertical(555, focused);
				return true;
			}
			return false;
		} else {
			app.core.ActionHelper.shakeHorizontal(666, focused);

			return true;
		}
	}
}

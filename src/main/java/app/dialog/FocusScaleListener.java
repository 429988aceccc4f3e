package app.dialog;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * 焦点缩放监听器
 */
public final class FocusScaleListener implements TvRecyclerView.OnItemListener {
	@Override
	public final void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
		if (itemView != null) {
			app.util.ListenerUtils.scaleTo(itemView, 1.0F, 1.0F, 150L);
		}
	}

	@Override
	public final void onItemClick(TvRecyclerView parent, View itemView, int position) {
	}

	@Override
	public final void onItemSelected(TvRecyclerView parent, View itemView, int position) {
		if (itemView != null) {
			app.util.ListenerUtils.scaleTo(itemView, 1.03F, 1.03F, 150L);
		}
	}
}

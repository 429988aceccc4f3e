package app.ui;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseFragment;
import app.core.AppState;
import app.dialog.AppChangeListener;
import app.dialog.AppDetailDialog;
import app.event.AppListEvent;
import app.event.ListEvent;
import app.filebrowser.AppInfo;
import app.filebrowser.AppPageAdapter;

/**
 * The "应用管理" page: the grid of pinned apps, whose last tile opens the "more" list.
 */
public class AppManageFragment extends BaseFragment implements AppChangeListener {
    public TvRecyclerView listView;
    public AppPageAdapter adapter;
    public int selectedPosition = -1;
    public int openPosition = -1;
    public int movePosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app;
    }

    @Override
    public void initViews() {
        this.listView = (TvRecyclerView) findView(R.id.v_list);
        this.listView.setLayoutManager(new V7GridLayoutManager(this.context, AppState.config.appColumns));
        this.adapter = new AppPageAdapter();
        this.adapter.setItems(AppState.config.pinnedApps);
        this.listView.setAdapter(this.adapter);
        AppManageItemListener listener = new AppManageItemListener(this);
        this.adapter.itemClickListener = listener;
        this.adapter.longClickListener = listener;
        this.listView.setOnItemListener(new AppManageSelectionListener(this));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void openItem(int position) {
        if (this.movePosition >= 0) {
            this.adapter.moveItem(this.movePosition, position);
            this.movePosition = -1;
            return;
        }
        this.openPosition = position;
        new AppDetailDialog(this.activity, this.context, (AppInfo) this.adapter.items.get(position), this).show();
    }

    @Override
    public void startMove() {
        this.movePosition = this.openPosition;
    }

    @Override
    public void refresh() {
        ((V7GridLayoutManager) this.listView.getLayoutManager()).setSpanCount(AppState.config.appColumns);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoved(boolean keepData) {
        if (this.openPosition >= 0 && this.openPosition < this.adapter.getItemCount() - 1) {
            AppInfo app = (AppInfo) this.adapter.items.get(this.openPosition);
            this.adapter.removeItem(this.openPosition);
            AppState.config.allApps.remove(app);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListEvent(ListEvent event) {
        if (event.kind == 3) {
            this.adapter.notifyItemInserted(event.index);
        } else if (event.kind == 10) {
            this.adapter.notifyItemRemoved(event.index);
        } else {
            refresh();
            EventBus.getDefault().post(new AppListEvent(2));
        }
    }
}

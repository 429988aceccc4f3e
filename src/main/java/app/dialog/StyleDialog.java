/*
 * Lists five choices of 4 to 8 app tiles per row and marks the currently saved one. A click stores
 * position + 4 in AppState.config.appColumns and under mAppColumns, then saves and dismisses. It
 * then posts a ListEvent on the default EventBus so subscribers can redraw the app page.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.AppConfig;
import app.core.AppState;
import app.event.ListEvent;
import app.filebrowser.ActionAdapter;
import app.filebrowser.MenuItem;

/**
 * Picks how many app tiles the app page shows per row; the choice is saved as "mAppColumns".
 */
public final class StyleDialog extends BaseDialog implements ItemClickListener {

    public StyleDialog(Activity activity, Context context) {
        super(activity, context);
        setContentView(R.layout.dialog_list_vertical);
        ((TextView) findViewById(R.id.v_text)).setText("应用排列样式");
        ArrayList styles = new ArrayList();
        // A row's index is its column count minus 4, which onItemClick undoes: row 0 is 4 columns,
        // row 4 is 8.
        for (int columns = 4; columns <= 8; columns++) {
            // The second MenuItem argument marks the row equal to the saved count; a saved value
            // outside 4 to 8 marks no row.
            styles.add(new MenuItem("每行" + columns + "个", columns == AppState.config.appColumns));
        }
        ActionAdapter adapter = new ActionAdapter();
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        adapter.setItems(styles);
        adapter.itemClickListener = this;
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        AppConfig config = AppState.config;
        config.appColumns = position + 4;
        config.settings.addProperty("mAppColumns", config.appColumns);
        config.save();
        dismiss();
        // The event is posted after save and dismiss, so any subscriber reading the config gets
        // the new column count.
        EventBus.getDefault().post(new ListEvent());
    }
}

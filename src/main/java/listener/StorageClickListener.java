package listener;

import android.view.View;

import com.weltatro.appmanage.ui.AppStorageActivity;

import java.util.Collections;
import java.util.Comparator;

import app.filebrowser.AppInfo;

/**
 * Mode 0 closes the screen. Modes 1 to 4 sort the apps by total, code, data or cache size, largest
 * first; a second click on the same button reverses the order.
 */
public final class StorageClickListener implements View.OnClickListener {
    public final AppStorageActivity activity;
    public final int mode;
    public boolean ascending = true;

    public StorageClickListener(AppStorageActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public long size(AppInfo app) {
        switch (mode) {
            case 2:
                return app.codeSize;
            case 3:
                return app.dataSize;
            case 4:
                return app.cacheSize;
            default:
                return app.codeSize + app.dataSize + app.cacheSize;
        }
    }

    @Override
    public void onClick(View view) {
        if (mode == 0) {
            activity.finish();
            return;
        }
        ascending = !ascending;
        Comparator<AppInfo> bySize = Comparator.comparingLong(this::size);
        Collections.sort(activity.apps, ascending ? bySize : bySize.reversed());
        activity.appAdapter.setItems(activity.apps);
    }
}

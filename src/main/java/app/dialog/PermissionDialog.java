/*
 * Lists an app's requested permissions with their current grant state and toggles one per click
 * through a shell command. Two tab buttons, TabClickListener 0 and 1, sit over the same list. The
 * activated state of allButton decides whether a click runs pm grant/revoke or cmd appops set. The
 * command goes through AppDetailDialog.runCommand. PermissionToggleCallback, given the item, its
 * position and kind 0 or 1, takes the result.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import java.util.ArrayList;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.filebrowser.PermissionAdapter;
import app.filebrowser.PermissionItem;

/**
 * An app's permissions: the requested ones (pm grant/revoke) and its app ops (cmd appops set).
 */
public final class PermissionDialog extends BaseDialog implements ItemClickListener {
    public final String packageName;
    public final View allButton;
    public final View appButton;
    public final PermissionAdapter adapter = new PermissionAdapter();
    /**
     * Filled from the package's requested permissions in the constructor; appItems is not filled
     * anywhere in this class.
     */
    public final ArrayList allItems = new ArrayList();
    public final ArrayList appItems = new ArrayList();

    public PermissionDialog(Activity activity, Context context, PackageInfo packageInfo) {
        super(activity, context);
        setContentView(R.layout.dialog_permission);
        this.packageName = packageInfo.packageName;
        // requestedPermissions is null for an app that requests none, and allItems then stays
        // empty.
        if (packageInfo.requestedPermissions != null) {
            for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                // requestedPermissionsFlags runs in step with requestedPermissions, so index i
                // gives the grant bit of permission i.
                boolean granted = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                this.allItems.add(new PermissionItem(packageInfo.requestedPermissions[i], granted, null));
            }
        }
        this.allButton = findViewById(R.id.v_btn_all);
        this.appButton = findViewById(R.id.v_btn_app);
        this.allButton.setOnClickListener(new TabClickListener(this, 0));
        this.appButton.setOnClickListener(new TabClickListener(this, 1));
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(this.adapter);
        this.adapter.itemClickListener = this;
        // The simulated click comes last, after the list, adapter and item listener exist, so the
        // first tab is the view the dialog opens on.
        this.allButton.performClick();
    }

    @Override
    public void onItemClick(ItemAdapter itemAdapter, View view, int position) {
        PermissionItem item = (PermissionItem) itemAdapter.items.get(position);
        // For example, on the first tab a granted permission runs pm revoke pkg perm. On the other
        // tab an allowed op runs cmd appops set pkg op ignore.
        if (this.allButton.isActivated()) {
            AppDetailDialog.runCommand(new PermissionToggleCallback(this, item, position, 0),
                    (item.allowed ? "pm revoke " : "pm grant ") + this.packageName + " " + item.name);
        } else {
            AppDetailDialog.runCommand(new PermissionToggleCallback(this, item, position, 1),
                    "cmd appops set " + this.packageName + " " + item.name + (item.allowed ? " ignore" : " allow"));
        }
    }
}

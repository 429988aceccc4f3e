package app.ui;

import android.view.View;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.ActionHelper;
import app.filebrowser.MenuItem;
import app.text.StringUtils;
import app.util.ListUtils;
import com.weltatro.appmanage.ui.ImmersiveActivity;
import app.util.ListenerUtils;

/**
 * One listener type serves four lists, chosen by mode: 0 for the per-app mode overlay, 1 for the
 * app list, 2 for the mode list (modeIndex) and any other value for the scope list
 * (scopeIndex). Each click posts the resulting policy string.
 */
public final class ImmersiveModeListener implements ItemClickListener {

    public final ImmersiveActivity activity;
    public final int mode;

    public ImmersiveModeListener(ImmersiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(ItemAdapter adapter, View v, int position) {
        int index = 0;
        String policy = "";
        ImmersiveActivity activity = this.activity;
        switch (mode) {
            // editedAppPosition is the app position set when the overlay was opened in case 1. The
            // clicked overlay row becomes that app's mode, 0 to 3. The whole string is then
            // rebuilt from every pending app. For example, A set to 1 and B set to 2 gives
            // "immersive.full=A,:immersive.status=B,". Trailing commas are kept. Apps in mode 0
            // are left out, and if every app is 0 an empty string is posted.
            case 0:
                activity.appList.requestFocus();
                activity.overlayLayout.setVisibility(View.GONE);
                ((ImmersiveItem) ListUtils.getItem(activity.editedAppPosition, activity.appAdapter.items)).mode = position;
                activity.appAdapter.refreshItem(activity.editedAppPosition);
                String full = "", status = "", navigation = "";
                for (; index < activity.apps.size(); index++) {
                    final ImmersiveItem item = (ImmersiveItem) activity.apps.get(index);
                    if (item.mode == 1)
                        full += item.packageName + ",";
                    else if (item.mode == 2)
                        status += item.packageName + ",";
                    else if (item.mode == 3)
                        navigation += item.packageName + ",";
                }
                if (!full.isEmpty())
                    policy += "immersive.full=" + full;
                if (!status.isEmpty()) {
                    if (!policy.isEmpty()) policy += ":";
                    policy += "immersive.status=" + status;
                }
                if (!navigation.isEmpty()) {
                    if (!policy.isEmpty()) policy += ":";
                    policy += "immersive.navigation=" + navigation;
                }
                this.activity.postStatusMessage(policy);
                break;
            case 1:
                ActionHelper.clickEffect(v);
                // modeIndex 4 means per-app setting. The overlay clears all four rows and
                // checks the row equal to the app's current mode, so appModeAdapter needs at least
                // four items and mode must stay within 0 to 3.
                if (activity.modeIndex == 4) {
                    activity.editedAppPosition = position;
                    activity.overlayLayout.setVisibility(View.VISIBLE);
                    ((MenuItem) ListUtils.getItem(0, activity.appModeAdapter.items)).checked = false;
                    ((MenuItem) ListUtils.getItem(1, activity.appModeAdapter.items)).checked = false;
                    ((MenuItem) ListUtils.getItem(2, activity.appModeAdapter.items)).checked = false;
                    ((MenuItem) ListUtils.getItem(3, activity.appModeAdapter.items)).checked = false;
                    ((MenuItem) ListUtils.getItem(((ImmersiveItem) ListUtils.getItem(position, activity.appAdapter.items)).mode, activity.appModeAdapter.items)).checked = true;
                    activity.appModeAdapter.notifyDataSetChanged();
                    activity.appModeList.requestFocus();
                    activity.appModeList.setSelection(((ImmersiveItem) ListUtils.getItem(position, activity.appAdapter.items)).mode);
                } else {
                    String pre = "";
                    ((ImmersiveItem) ListUtils.getItem(position, activity.appAdapter.items)).selected = !((ImmersiveItem) ListUtils.getItem(position, activity.appAdapter.items)).selected;
                    activity.appAdapter.refreshItem(position);
                    if (activity.modeIndex == 1)
                        pre = "immersive.full=";
                    else if (activity.modeIndex == 2)
                        pre = "immersive.status=";
                    else if (activity.modeIndex == 3)
                        pre = "immersive.navigation=";
                    if (activity.scopeIndex == 2) {
                        for (int i = 0; i < activity.apps.size(); i++)
                            if (((ImmersiveItem) activity.apps.get(i)).selected)
                                pre = ListenerUtils.concat(StringUtils.builder(pre), ((ImmersiveItem) activity.apps.get(i)).packageName, ",");
                    } else {
                        // Scope 0 starts from "apps" and scope 1 from "*". Checked apps are then
                        // appended as exclusions, so with full selected, scope 0 and A checked,
                        // the result is "immersive.full=apps,-A".
                        pre += (activity.scopeIndex == 1 ? "*" : "apps");
                        for (int i = 0; i < activity.apps.size(); i++)
                            if (((ImmersiveItem) activity.apps.get(i)).selected)
                                pre = StringUtils.builder(pre, ",-").append(((ImmersiveItem) activity.apps.get(i)).packageName).toString();
                    }
                    activity.postStatusMessage(pre);
                }
                break;
            case 2:
                // Switching setting resets the scope to row 0 and clears every app's check and
                // mode before posting the default. modeIndex is already updated when it is
                // tested below, so that test matches position 0.
                if (activity.modeIndex != position) {
                    ((MenuItem) ListUtils.getItem(activity.modeIndex, activity.modeAdapter.items)).checked = false;
                    activity.modeAdapter.refreshItem(activity.modeIndex);
                    ((MenuItem) ListUtils.getItem(activity.scopeIndex, activity.scopeAdapter.items)).checked = false;
                    activity.scopeAdapter.refreshItem(activity.scopeIndex);
                    activity.modeIndex = position;
                    ((MenuItem) ListUtils.getItem(position, activity.modeAdapter.items)).checked = true;
                    activity.modeAdapter.refreshItem(activity.modeIndex);
                    activity.scopeIndex = 0;
                    ((MenuItem) ListUtils.getItem(0, activity.scopeAdapter.items)).checked = true;
                    activity.scopeAdapter.refreshItem(activity.scopeIndex);
                    for (int i = 0; i < activity.apps.size(); i++) {
                        ((ImmersiveItem) activity.apps.get(i)).selected = false;
                        ((ImmersiveItem) activity.apps.get(i)).mode = 0;
                    }
                    activity.appAdapter.setItems(activity.apps);
                    if (position == 1) {
                        activity.hintText.setText("下面已勾选的除外");
                        activity.scopeLayout.setVisibility(View.VISIBLE);
                        activity.appList.setVisibility(View.VISIBLE);
                        activity.postStatusMessage("immersive.full=apps");
                    } else if (position == 2) {
                        activity.hintText.setText("下面已勾选的除外");
                        activity.scopeLayout.setVisibility(View.VISIBLE);
                        activity.appList.setVisibility(View.VISIBLE);
                        activity.postStatusMessage("immersive.status=apps");
                    } else if (position == 3) {
                        activity.hintText.setText("下面已勾选的除外");
                        activity.scopeLayout.setVisibility(View.VISIBLE);
                        activity.appList.setVisibility(View.VISIBLE);
                        activity.postStatusMessage("immersive.navigation=apps");
                    } else {
                        activity.scopeLayout.setVisibility(View.GONE);
                        activity.postStatusMessage("null");
                        if (activity.modeIndex == 0) {
                            activity.hintText.setText("简要说明：");
                            activity.appList.setVisibility(View.GONE);
                        } else {
                            activity.hintText.setText("下面点击应用进行单独设置模式");
                            activity.appList.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            default:
                // A scope change also drops all per-app checks and modes. Scope 0 posts "apps",
                // scope 1 posts "*", and any other scope posts an empty list that is filled by
                // ticking apps. mode stays "" unless modeIndex is 1 to 3.
                if (activity.scopeIndex != position) {
                    ((MenuItem) ListUtils.getItem(activity.scopeIndex, activity.scopeAdapter.items)).checked = false;
                    activity.scopeAdapter.refreshItem(activity.scopeIndex);
                    activity.scopeIndex = position;
                    ((MenuItem) ListUtils.getItem(position, activity.scopeAdapter.items)).checked = true;
                    activity.scopeAdapter.refreshItem(activity.scopeIndex);
                    for (int i = 0; i < activity.apps.size(); i++) {
                        ((ImmersiveItem) activity.apps.get(i)).selected = false;
                        ((ImmersiveItem) activity.apps.get(i)).mode = 0;
                    }
                    activity.appAdapter.setItems(activity.apps);
                    String mode = "";
                    if (activity.modeIndex == 1)
                        mode = "full";
                    else if (activity.modeIndex == 2)
                        mode = "status";
                    else if (activity.modeIndex == 3)
                        mode = "navigation";
                    if (position == 0) {
                        activity.hintText.setText("下面已勾选的除外");
                        activity.postStatusMessage("immersive." + mode + "=apps");
                    } else if (position == 1) {
                        activity.hintText.setText("下面已勾选的除外");
                        activity.postStatusMessage("immersive." + mode + "=*");
                    } else {
                        activity.hintText.setText("在下面选中要实行此模式的应用");
                        activity.postStatusMessage("immersive." + mode + "=");
                    }
                }
                break;
        }
    }
}

/*
 * Builds a dialog listing the activities the package manager reports as able to view a given file.
 * The constructor derives the lowercased extension, wraps the file in a content or file Uri,
 * queries with a VIEW intent of the file's MIME type, and feeds each match as an OpenWithApp to an
 * OpenWithAdapter shown in a TV grid. One checkbox is handed to both its own click listener and
 * the adapter's item-click callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.CheckBox;

import androidx.core.content.FileProvider;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;
import com.weltatro.appmanage.base.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import app.ui.ItemFocusZoomListener;
import app.core.ActionHelper;
import app.dispatch.FileActionCallback;
import app.filebrowser.DialogClickListener;
import app.filebrowser.OpenWithAdapter;
import app.filebrowser.OpenWithApp;

public final class OpenWithDialog extends BaseDialog
{
    public final TvRecyclerView appList;
    public final OpenWithAdapter appAdapter;
    public String extension = "";
    public final File file;

    public OpenWithDialog(final Activity activity, final Context context, final String path)
    {
        super(activity, context);
        setContentView(R.layout.dialog_open);
        file = new File(path);
        // The extension keeps its dot and is lowercased, e.g. /sdcard/Clip.MP4 gives .mp4; with no
        // dot, or a dot only at index 0, it stays empty.
        int dot = file.getPath().lastIndexOf(".");
        if(dot > 0)
        {
            final String ext = file.getPath().substring(dot).toLowerCase(Locale.getDefault());
            if(!ext.isEmpty())
                extension = ext;
        }
        final List<OpenWithApp> apps = new ArrayList<>();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
            uri = Uri.fromFile(file);
        final String mimeType = ActionHelper.mimeType(file);
        intent.setDataAndType(uri, mimeType);
        final PackageManager pm = App.instance.getPackageManager();
        // GET_DISABLED_COMPONENTS makes disabled activities appear in the results too.
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.GET_DISABLED_COMPONENTS);
        for(final ResolveInfo resolveInfo : matches)
            apps.add(new OpenWithApp(resolveInfo.loadIcon(App.instance.getPackageManager()),
                    resolveInfo.activityInfo.loadLabel(App.instance.getPackageManager()).toString(),
                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        final CheckBox defaultCheck = findViewById(R.id.v_check);
        defaultCheck.setOnClickListener(new DialogClickListener(this, 2, defaultCheck));
        this.appList = findViewById(R.id.v_list);
        this.appList.setHasFixedSize(true);
        this.appList.mHorizontalSpacingWithMargins = 20;
        // Column count: under 7 apps gives one column per app, at least one so an empty list still
        // gets a valid grid; over 10 gives six; for 7 to 10 apps size/6 and size/5 are both
        // nonzero, e.g. 8 gives 1 and 1, so four columns are used.
        if(apps.size() < 7)
            this.appList.setLayoutManager(new V7GridLayoutManager(context, Math.max(1, apps.size())));
        else
        {
            if (apps.size() > 10)
                this.appList.setLayoutManager(new V7GridLayoutManager(context, 6));
            else
            {
                if(apps.size() / 6 == 0)
                    this.appList.setLayoutManager(new V7GridLayoutManager(context, 6));
                else
                if(apps.size() / 5 == 0)
                    this.appList.setLayoutManager(new V7GridLayoutManager(context, 5));
                else
                    this.appList.setLayoutManager(new V7GridLayoutManager(context, 4));
            }
        }
        appAdapter = new OpenWithAdapter();
        this.appList.setAdapter(appAdapter);
        appAdapter.setItems(apps);
        this.appList.setOnItemListener(new ItemFocusZoomListener());

        this.appList.setOnInBorderKeyEventListener(new BorderKeyHandler());
        // The item-click callback receives the same checkbox as the checkbox's own listener.
        appAdapter.itemClickListener = new FileActionCallback(this, 1, defaultCheck);
        this.appList.setFocusable(true);
        // Selecting position 0 and requesting focus lets a remote control act on the first app at
        // once.
        this.appList.setSelection(0);
        this.appList.requestFocus();
    }
}

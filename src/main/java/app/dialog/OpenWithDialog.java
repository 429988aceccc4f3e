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

public final class OpenWithDialog extends BaseDialog
{
    public final TvRecyclerView appList;
    public final app.filebrowser.AppListAdapter3 appAdapter;
    public String extension = "";
    public final File file;

    public OpenWithDialog(final Activity activity, final Context context, final String path)
    {
        super(activity, context);
        setContentView(R.layout.dialog_open);
        file = new File(path);
        int format_index = file.getPath().lastIndexOf(".");
        if(format_index > 0)
        {
            final String ext = file.getPath().substring(format_index).toLowerCase(Locale.getDefault());
            if(!ext.isEmpty())
                extension = ext;
        }
        final List<app.filebrowser.AppInfo2> appList = new ArrayList<>();
        final Intent myIntent = new Intent(Intent.ACTION_VIEW);
        Uri path2;
        if(Build.VERSION.SDK_INT >= 24)
        {
            path2 = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
            path2 = Uri.fromFile(file);
        final String t = app.core.ActionHelper.mimeType(file);
        myIntent.setDataAndType(path2, t);
        final PackageManager pm = App.instance.getPackageManager();
        final List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(myIntent, 512);
        for(final ResolveInfo resolveInfo : resolveInfoList)
            appList.add(new app.filebrowser.AppInfo2(resolveInfo.loadIcon(App.instance.getPackageManager()),
                    resolveInfo.activityInfo.loadLabel(App.instance.getPackageManager()).toString(),
                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        final CheckBox cb_always = findViewById(R.id.v_check);
        cb_always.setOnClickListener(new app.filebrowser.DialogClickListener(this, 2, cb_always));
        this.appList = findViewById(R.id.v_list);
        this.appList.setHasFixedSize(true);
        this.appList.mHorizontalSpacingWithMargins = 20;
        if(appList.size() < 7)
            this.appList.setLayoutManager(new V7GridLayoutManager(context, Math.max(1, appList.size())));
        else
        {
            if (appList.size() > 10)
                this.appList.setLayoutManager(new V7GridLayoutManager(context, 6));
            else
            {
                if(appList.size() / 6 == 0)
                    this.appList.setLayoutManager(new V7GridLayoutManager(context, 6));
                else
                if(appList.size() / 5 == 0)
                    this.appList.setLayoutManager(new V7GridLayoutManager(context, 5));
                else
                    this.appList.setLayoutManager(new V7GridLayoutManager(context, 4));
            }
        }
        appAdapter = new app.filebrowser.AppListAdapter3();
        this.appList.setAdapter(appAdapter);
        appAdapter.setItems(appList);
        this.appList.setOnItemListener(new GridFocusScaleListener());

        this.appList.setOnInBorderKeyEventListener(new BorderKeyHandler());
        appAdapter.itemClickListener = new app.dispatch.FileActionCallback(this, 1, cb_always);
        this.appList.setFocusable(true);
        this.appList.setSelection(0);
        this.appList.requestFocus();
    }
}

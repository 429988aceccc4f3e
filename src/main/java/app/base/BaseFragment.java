/*
 * The base page. onAttach keeps the host as an Activity, onCreateView inflates getLayoutId into
 * rootView, onViewCreated calls initViews, and onShow runs the refreshOnShow hook. findView
 * searches rootView, so it works only from onCreateView onward.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public Activity activity;
    public Context context;
    public View rootView;

    public abstract int getLayoutId();

    public abstract void initViews();

    public void refreshOnShow() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast fails unless the host context is an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews();
    }

    public void onShow() {
        refreshOnShow();
    }

    public final <T extends View> T findView(int id) {
        return this.rootView.findViewById(id);
    }
}

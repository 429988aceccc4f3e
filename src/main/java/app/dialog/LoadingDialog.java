/*
 * Serves two dialogs, chosen by constructor: kind 0 is a loading notice with title and content
 * text, and kind 1 is a keyword search box with confirm and cancel buttons. For kind 1, titleView
 * and contentView hold the Context and the search options callback, and onCreate reads the Context
 * back. For kind 0, onCreate fills them with the title and content TextViews. Kind 0 ignores
 * dismiss(), so it must be closed with closeDialog().
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aycj.xyz.R;

import app.dispatch.FocusChangeHandler;
import app.filebrowser.DialogClickListener;
import app.filebrowser.EditorKeyListener;
import app.ui.KeywordSearchOptions;
import app.dispatch.ButtonClickListener;

//文件搜索：加载提示框、选择列表
public final class LoadingDialog extends BaseDialog {
    public static final int DEFAULT_KIND = 0;
    public final int kind;
    public Object titleView;
    public Object contentView;

    public LoadingDialog(Activity activity, Context context) {
        super(activity, context, 0, 1);
        this.kind = DEFAULT_KIND;
        setContentView(R.layout.dialog_load);
    }

    public LoadingDialog(Activity activity, Context context, KeywordSearchOptions callback) {
        super(activity, context);
        kind = 1;
        setContentView(R.layout.dialog_search_name);
        titleView = context;
        contentView = callback;
    }

    private void prepare() {
    }

    public void closeDialog() {
        super.dismiss();
    }

    /**
     * Valid only for kind 0 after onCreate has run. For kind 1, contentView holds the callback and
     * the cast fails.
     */
    public void setContentText(String text) {
        ((TextView) this.contentView).setVisibility(View.VISIBLE);
        ((TextView) this.contentView).setText(text);
    }

    @Override
    public void dismiss() {
        // Kind 0 returns without closing, so any caller of dismiss() leaves the loading notice on
        // screen.
        switch (kind) {
            case 0:
                break;
            default:
                super.dismiss();
                break;
        }
    }

    /**
     * show() must come first because onCreate, run on the first show, assigns the text views.
     * Calling the setters before it would hit null.
     */
    public void showWithTitle(String text) {
        show();
        ((TextView) this.titleView).setText(text);
        ((TextView) this.contentView).setText("");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        switch (kind) {
            case 0:
                super.onCreate(savedInstanceState);
                TextView title = findViewById(R.id.v_title);
                this.titleView = title;
                title.setOnKeyListener(new ConsumeKeyListener(1));
                this.contentView = (TextView) findViewById(R.id.v_content);
                break;
            default:
                super.onCreate(savedInstanceState);
                EditText editText = findViewById(R.id.v_edit);
                // Reads back the Context that the search constructor stored in titleView.
                // titleView is not reassigned for this kind.
                Context context = (Context) this.titleView;
                editText.setOnFocusChangeListener(new FocusChangeHandler(1, context));
                editText.setOnKeyListener(new EditorKeyListener(this, 2));
                findViewById(R.id.v_btn_confirm).setOnClickListener(new DialogClickListener(this, 5, editText));
                findViewById(R.id.v_btn_cancel)
                        .setOnClickListener(new ButtonClickListener(8, this));
                break;
        }
    }
}

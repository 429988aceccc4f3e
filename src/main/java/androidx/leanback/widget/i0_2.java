package androidx.leanback.widget;

public final class i0_2 implements android.view.View.OnClickListener {
    public final int kind;
    private final Object[] args;

    public i0_2(int kind, Object... args) {
        this.kind = kind;
        this.args = args;
    }

    @Override
    public void onClick(android.view.View view) {
        switch (this.kind) {
            case 5:
                ((com.weltatro.appmanage.ui.StartActivity) this.args[0]).finish();
                break;
        }
    }
}

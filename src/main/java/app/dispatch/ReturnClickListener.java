package app.dispatch;

public final class ReturnClickListener implements android.view.View.OnClickListener {
    public final int kind;
    private final Object[] args;

    public ReturnClickListener(int kind, Object... args) {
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

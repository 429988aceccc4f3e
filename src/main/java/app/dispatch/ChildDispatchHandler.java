package app.dispatch;

/**
 * Kind 0 with the adapter as target. Progress and failure codes go to MenuAdapter, and every other
 * callback takes the base default branches.
 */
public final class ChildDispatchHandler extends DispatchHandler {
    public final MenuAdapter delegate;

    public ChildDispatchHandler(MenuAdapter delegate) {
        super(0, delegate);
        this.delegate = delegate;
    }

    @Override public final void onProgress(int status) {
        MenuAdapter.dispatchProgress(this.delegate, status);
    }

    @Override public final void onFailureCode(int requestCode) {
        MenuAdapter.dispatchFailureCode(this.delegate, requestCode);
    }
}

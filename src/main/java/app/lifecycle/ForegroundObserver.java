package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ForegroundObserver implements LifecycleEventObserver {
    public final ForegroundState owner;

    public ForegroundObserver(ForegroundState foregroundState) {
        this.owner = foregroundState;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        ForegroundState foregroundState = this.owner;
        if (event == Lifecycle.Event.ON_START) {
            foregroundState.inForeground = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            foregroundState.inForeground = false;
        }
    }
}

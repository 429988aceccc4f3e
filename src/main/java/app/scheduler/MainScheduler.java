package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Delivers d6.c results on the main thread.
 */
public final class MainScheduler implements Executor {
    private static final MainScheduler INSTANCE = new MainScheduler();

    public static MainScheduler get() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}

package app.core;

import android.os.Looper;

import app.handler.MessageHandler;
import app.dialog.ActionListener;
import app.dispatch.DispatchHandler;
import app.handler.BackgroundTask;
import app.ui.ToolsFragment;

/**
 * Holds a worker's callback and, chosen by kind, the main-thread handler that delivers its results
 * to it (kind 0: a video thumbnail, handler default kind; kind 3: archive extraction, handler kind 0).
 */
public final class CallbackHolder implements ActionListener {
    public final int kind;
    public Object handler;
    public Object callback;
    public Object arg;

    public CallbackHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                this.handler = new MessageHandler(this, Looper.getMainLooper(), -1);
                break;
            case 3:
                this.handler = new MessageHandler(this, Looper.getMainLooper(), 0);
                break;
            case 29:
                this.handler = new MessageHandler(this, Looper.getMainLooper(), 15);
                break;
        }
    }

    public CallbackHolder(Object host, int kind, Object arg) {
        this.kind = kind;
        this.handler = host;
        this.arg = arg;
    }

    public void onPositive() {
        switch (this.kind) {
            case 27:
                // SendDialog confirmed: every checked file (folders file by file) is queued for the device at arg
                RuntimeState.instance.executor.execute(new BackgroundTask(this, (String) this.arg, "Download", 4));
                break;
        }
    }

    public void onNegative() {
        switch (this.kind) {
            case 26:
                // "存储分析" without usage access: ask for it; DispatchHandler kind 12 opens the screen once granted
                com.hjq.permissions.XXPermissions.with(((ToolsFragment) this.handler).activity).permission("android.permission.PACKAGE_USAGE_STATS").request(new DispatchHandler(12, this));
                break;
        }
    }
}

package app.core;

import android.os.Looper;

import app.handler.MessageHandler;

/**
 * Holds a worker's callback and the main-thread handler that delivers its result (what 100) to it.
 */
public final class CallbackHolder {
    public final int kind;
    public final Object handler;
    public Object callback;

    public CallbackHolder(int kind) {
        this.kind = kind;
        this.handler = new MessageHandler(this, Looper.getMainLooper(), -1);
    }
}

package app.callback;

/**
 * Emitter handed to a source: emit = onNext, complete = onComplete, fail = onError.
 */
public interface CleanCallback {
    void emit(Object value);

    void complete();

    void fail(Throwable error);
}

package d6;

import java.util.concurrent.Executor;

import app.callback.CleanCallback;
import app.encode.ContentEncoder;
import g5.ItemFunction;

/**
 * A one-shot pipeline. Kind 0 runs a ContentEncoder source; kind 1 emits each element of an
 * Iterable, mapped through an ItemFunction when one is given. d = subscribeOn, a = observeOn,
 * b = subscribe.
 */
public final class c {
    public final int kind;
    private final Object source;
    private final ItemFunction mapper;
    private Executor subscribeOn;
    private Executor observeOn;

    public c(int kind, Object source) {
        this(kind, source, null);
    }

    public c(int kind, Object source, ItemFunction mapper) {
        this.kind = kind;
        this.source = source;
        this.mapper = mapper;
    }

    public c d(Executor scheduler) {
        this.subscribeOn = scheduler;
        return this;
    }

    public c a(Executor scheduler) {
        this.observeOn = scheduler;
        return this;
    }

    public void b(com.bumptech.glide.c observer) {
        final Emitter emitter = new Emitter(observer, observeOn);
        observer.g(emitter);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    if (kind == 0) {
                        ((ContentEncoder) source).execute(emitter);
                    } else {
                        for (Object item : (Iterable) source) {
                            if (emitter.isDisposed()) {
                                return;
                            }
                            emitter.emit(mapper == null ? item : mapper.queryItem(item));
                        }
                        emitter.complete();
                    }
                } catch (Throwable e) {
                    emitter.fail(e);
                }
            }
        };
        if (subscribeOn == null) {
            run.run();
        } else {
            subscribeOn.execute(run);
        }
    }

    private static final class Emitter implements CleanCallback, x5.a_2 {
        private final com.bumptech.glide.c observer;
        private final Executor observeOn;
        private volatile boolean done;

        Emitter(com.bumptech.glide.c observer, Executor observeOn) {
            this.observer = observer;
            this.observeOn = observeOn;
        }

        private void deliver(Runnable r) {
            if (observeOn == null) {
                r.run();
            } else {
                observeOn.execute(r);
            }
        }

        @Override
        public void emit(final Object value) {
            if (done) {
                return;
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    observer.h(value);
                }
            });
        }

        @Override
        public void complete() {
            if (done) {
                return;
            }
            done = true;
            deliver(new Runnable() {
                @Override
                public void run() {
                    observer.onComplete();
                }
            });
        }

        @Override
        public void fail(final Throwable error) {
            if (done) {
                return;
            }
            done = true;
            deliver(new Runnable() {
                @Override
                public void run() {
                    observer.f(error);
                }
            });
        }

        @Override
        public void dispose() {
            done = true;
        }

        @Override
        public boolean isDisposed() {
            return done;
        }
    }
}

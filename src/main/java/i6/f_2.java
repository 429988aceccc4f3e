package i6;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The io scheduler: background threads for d6.c sources.
 */
public final class f_2 {
    public static final Executor a = Executors.newCachedThreadPool();
}

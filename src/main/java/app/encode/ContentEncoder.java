package app.encode;

import app.callback.CleanCallback;

/**
 * Source of a d6.c pipeline: runs on the subscribe scheduler and reports through the emitter.
 */
public interface ContentEncoder {
    void execute(CleanCallback emitter) throws Exception;
}

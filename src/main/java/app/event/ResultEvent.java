/*
 * Immutable result event: an integer kind code plus an untyped payload.
 */
package app.event;

public final class ResultEvent {
    public final int kind;
    public final Object payload;

    public ResultEvent(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}

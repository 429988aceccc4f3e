/*
 * Immutable event that pairs an integer kind code with an untyped payload object.
 */
package app.event;

public final class CommandEvent {
    public final int kind;
    public final Object payload;

    public CommandEvent(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}

/*
 * Immutable app-list event that carries only an integer kind code.
 */
package app.event;

public final class AppListEvent {
    public final int kind;

    public AppListEvent(int kind) {
        this.kind = kind;
    }
}

package app.event;

/**
 * App list change: kind 0 refreshes, 3 inserts into the pinned list at index, 10 removes from it at index.
 */
public final class ListEvent {
    public final int kind;
    public final int index;

    public ListEvent() {
        this(0, -1);
    }

    public ListEvent(int kind, int index) {
        this.kind = kind;
        this.index = index;
    }
}

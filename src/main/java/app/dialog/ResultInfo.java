package app.dialog;

/**
 * A row update of the batch dialog: the row index and its new text.
 */
public final class ResultInfo {
    public final int index;
    public final String name;

    public ResultInfo(int index, String name) {
        this.index = index;
        this.name = name;
    }
}

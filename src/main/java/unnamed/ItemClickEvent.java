package unnamed;

/**
 * Where a list row sits: its section and its row in that section. position is the row (flat
 * lists have the single section 0, so the row is the list position).
 */
public final class ItemClickEvent {
    public final Integer section;
    public final Integer row;
    public final Integer position;

    private ItemClickEvent(int section, int row) {
        this.section = section;
        this.row = row;
        this.position = row;
    }

    public static ItemClickEvent of(int section, int row) {
        return new ItemClickEvent(section, row);
    }
}

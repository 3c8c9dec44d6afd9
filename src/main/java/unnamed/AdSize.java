package unnamed;

/** An ad's size in dips; -1 fills the parent. */
public final class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * Base of every runnable flow: start runs the onComplete callback, if one is set, and then
 * execute.
 */
package unnamed;

public abstract class Flow {
    public Runnable onComplete;

    public final void start() {
        Runnable callback;
        if ((callback = this.onComplete) != null) {
            callback.run();
        }

        this.execute();
    }

    protected abstract void execute();
}

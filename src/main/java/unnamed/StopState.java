package unnamed;

/** Shared by the download tasks: once stopped, a running download gives up between chunks. */
public final class StopState {
    public volatile boolean stopped;
}

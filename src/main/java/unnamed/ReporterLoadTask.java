package unnamed;

/** Loads a ProgressReporter on the thread that runs it. */
final class ReporterLoadTask implements Runnable {
    private final ProgressReporter reporter;

    ReporterLoadTask(ProgressReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.load();
    }
}

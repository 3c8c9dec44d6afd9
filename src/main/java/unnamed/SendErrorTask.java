package unnamed;

/** Sends an error log to the ad server's error endpoint. */
final class SendErrorTask implements Runnable {
    final ReportingClient client;
    final String errorJson;

    SendErrorTask(ReportingClient client, String errorJson) {
        this.client = client;
        this.errorJson = errorJson;
    }

    @Override
    public final void run() {
        ApiClient.sendErrorLog(errorJson);
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Download requests and the tasks that fetch them, kept for the process: a task row lives from
 * addRequest until deleteTask.
 */
public final class DownloadDatabase {
    private static final DownloadDatabase instance = new DownloadDatabase();

    private final Map<Integer, DownloadEntry> tasks = new LinkedHashMap<Integer, DownloadEntry>();
    private final List<DownloadRequest> requests = new ArrayList<DownloadRequest>();
    private int nextTaskId = 1;

    private DownloadDatabase() {
    }

    public static DownloadDatabase getInstance() {
        return instance;
    }

    /** Records the request as pending and returns the id of its new task. */
    public synchronized int addRequest(DownloadRequest request) {
        if (!requests.contains(request)) {
            requests.add(request);
        }
        request.status = DownloadStatus.STATUS_PENDING;
        DownloadEntry entry = new DownloadEntry();
        entry.id = nextTaskId++;
        entry.request = request;
        tasks.put(entry.id, entry);
        return entry.id;
    }

    /** The tasks not yet deleted, oldest first. */
    public synchronized List<DownloadEntry> getPendingEntries() {
        return new ArrayList<DownloadEntry>(tasks.values());
    }

    public synchronized void updateStatus(long requestId, DownloadStatus status) {
        for (DownloadRequest request : requests) {
            if (request.id == requestId) {
                request.status = status;
            }
        }
    }

    public synchronized void deleteTask(int taskId) {
        tasks.remove(taskId);
    }
}

package unnamed;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** One background thread per queue type; a task runs after its delay, in submit order. */
final class TaskManager {
    private final Map<QueueType, ScheduledExecutorService> queues = new EnumMap<QueueType, ScheduledExecutorService>(QueueType.class);

    synchronized void submit(Runnable task, QueueType queueType, long delayMs) {
        ScheduledExecutorService queue = queues.get(queueType);
        if (queue == null) {
            final String name = queueType.name();
            queue = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, name);
                    thread.setDaemon(true);
                    return thread;
                }
            });
            queues.put(queueType, queue);
        }
        queue.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}

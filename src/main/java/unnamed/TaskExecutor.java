package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background executor of the offer-wall SDK client: up to two worker threads that stop
 * after 30 s without work.
 */
public final class TaskExecutor extends ThreadPoolExecutor {
	public TaskExecutor() {
		super(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		allowCoreThreadTimeOut(true);
	}
}

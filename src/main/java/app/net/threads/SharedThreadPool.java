/*
 * One process-wide executor sized from the CPU count: with 4 CPUs it keeps 5 core threads, grows
 * to at most 9, and ends extra threads after 3000 ms idle. Once the core threads are busy, tasks
 * queue up to 64, and extra threads start only when that queue is full.
 */
package app.net.threads;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SharedThreadPool {

    private final static SharedThreadPool instance = new SharedThreadPool();

    private ThreadPoolExecutor executor;

    private SharedThreadPool() {
        int cpu = Runtime.getRuntime().availableProcessors();
        executor = new ThreadPoolExecutor(cpu + 1, cpu * 2 + 1, 3000,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(64),
                new NamedThreadFactory());
    }

    public static SharedThreadPool getInstance() {
        return instance;
    }

    /**
     * With the default handler, a task arriving while 9 threads run and 64 tasks wait is rejected
     * with RejectedExecutionException.
     */
    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }
}

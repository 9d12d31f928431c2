/*
 * Holds one process-wide executor that other utilities, such as LogUtils.clearExpired, use for
 * background work.
 */
package com.brivino.sdk.core.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
    public final static ThreadPoolExecutor executor;

    static {

        final ArrayBlockingQueue<Runnable> sPoolWorkQueue =
                new ArrayBlockingQueue<>(10);

        ThreadFactory sThreadFactory = new ThreadFactory() {
            public final AtomicInteger count = new AtomicInteger();

            public Thread newThread(Runnable r) {
                return new Thread(r, "myThreadPool thread:" + count.getAndIncrement());
            }
        };
        // Keeps 5 core threads and queues up to 10 further tasks, adding threads up to 20 only
        // once the queue is full; extra threads end after 10000 idle seconds. With 20 busy threads
        // and a full queue, the default policy throws RejectedExecutionException.
        executor = new ThreadPoolExecutor(5, 20, 10000,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    public static void cancel(FutureTask futureTask) {
        futureTask.cancel(true);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void submit(Runnable runnable) {
        executor.submit(runnable);
    }

    public static void execute(FutureTask runnable) {
        executor.execute(runnable);
    }
}

/*
 * Holds one process-wide thread pool built in a static initializer, with thin wrappers to run,
 * submit or cancel tasks on it. Every caller shares the same executor, queue and thread-name
 * counter.
 */
package com.brivino.sdk.common.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    public static final ThreadPoolExecutor executor;

    static {
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(10); // 指定任务队列的容量为10
        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger();
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "myThreadPool thread:" + counter.getAndIncrement()); // 指定线程的名字
            }
        };
        // The first 5 tasks get core threads and the next 10 wait in the queue. Only when the
        // queue is full are extra threads added, up to 20, so with 20 threads busy and 10 tasks
        // queued a 31st task is rejected by the default policy with RejectedExecutionException;
        // idle extra threads live 10000 seconds.
        executor = new ThreadPoolExecutor(5, 20, 10000,
                TimeUnit.SECONDS, workQueue, threadFactory);
    }

    /**
     * 取消
     */
    public static void cancel(FutureTask futureTask) {
        // Passing true interrupts the worker thread if the task has already started.
        futureTask.cancel(true);
    }

    /**
     * 执行线程
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void execute(FutureTask futureTask) {
        executor.execute(futureTask);
    }

    /**
     * Submit
     */
    public static void submit(Runnable runnable) {
        // submit wraps the runnable in a Future that is discarded here, so an exception thrown by
        // the task is kept inside that Future and not raised on the worker as it is with execute.
        executor.submit(runnable);
    }

}

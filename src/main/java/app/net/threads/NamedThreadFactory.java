/*
 * Names each new thread "Thread#n", with n counting up from 1; the AtomicInteger keeps the numbers
 * unique under concurrent creation.
 */
package app.net.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "Thread#" + threadCounter.getAndIncrement());
    }
}

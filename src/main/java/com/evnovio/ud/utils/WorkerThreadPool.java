/*
 * Provides one process-wide ThreadPoolExecutor that getInstance creates lazily, with as many
 * threads as the runtime reports processors and an unbounded first-in first-out queue for the work
 * waiting behind them. The constructors only forward their arguments to ThreadPoolExecutor, and
 * because they are private, getInstance is the only way to obtain a pool.
 */
package com.evnovio.ud.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkerThreadPool extends ThreadPoolExecutor {

    /**
     * Shared pool, null until the first getInstance call creates it.
     */
    private static WorkerThreadPool sInstance;

    public static WorkerThreadPool getInstance() {

        if (sInstance == null) {
            synchronized (WorkerThreadPool.class) {

                int cores = Runtime.getRuntime().availableProcessors();

                // Core and maximum size are equal, so the pool never grows past the processor
                // count (for example, 8 threads on an 8-core device). Further tasks wait in the
                // queue, whose capacity is Integer.MAX_VALUE.
                sInstance = new WorkerThreadPool(cores, cores, 0, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());
            }
        }

        return sInstance;
    }

    private WorkerThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                             BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    private WorkerThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                             BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    private WorkerThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                             BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    private WorkerThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                             BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

}

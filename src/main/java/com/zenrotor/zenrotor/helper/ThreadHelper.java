/*
 * The single enum instance INST owns one cached thread pool; execute hands each task straight to
 * it, reusing idle threads or creating new daemon ones, with no fixed cap on their number.
 */
package com.zenrotor.zenrotor.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared pool for background work (e.g. the OSS uploads, one task per file).
 */
public enum ThreadHelper {
    INST;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadHelper-" + mCount.getAndIncrement());
            // Daemon threads don't keep the JVM running, so unfinished tasks can stop when the
            // process exits.
            t.setDaemon(true);
            return t;
        }
    });

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}

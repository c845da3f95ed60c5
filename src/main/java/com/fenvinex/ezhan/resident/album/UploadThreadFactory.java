/*
 * Names executor threads "AsyncTask #1", "AsyncTask #2" and so on, counting per factory from 1.
 */
package com.fenvinex.ezhan.resident.album;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class UploadThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + threadCounter.getAndIncrement());
    }
}

/*
 * Shared task list run in order by one worker thread: add starts a TaskQueueWorker only while the
 * worker field is null, and that worker resets the field under this same lock once the list is
 * empty.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

// Runs queued tasks one after another on a single worker thread.
public final class TaskQueue {
    private static final TaskQueue instance = new TaskQueue();
    Thread worker = null;
    LinkedList<Runnable> tasks = new LinkedList<>();

    public static TaskQueue getInstance() {
        return instance;
    }

    public final synchronized void add(Runnable task) {
        this.tasks.add(task);
        if (this.worker == null) {
            this.worker = new Thread(new TaskQueueWorker(this));
            this.worker.start();
        }
    }
}

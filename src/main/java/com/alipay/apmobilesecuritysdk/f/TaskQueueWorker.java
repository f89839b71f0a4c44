/*
 * Body of TaskQueue's worker thread: it takes tasks from the front of the list one at a time under
 * the queue's lock and runs each outside the lock, so add can keep queuing while a task runs.
 */
package com.alipay.apmobilesecuritysdk.f;

final class TaskQueueWorker implements Runnable {
    final TaskQueue queue;

    TaskQueueWorker(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            while (true) {
                Runnable task;
                // The queue is read and the worker cleared under its lock, so a task added while
                // this worker ends starts a new one.
                synchronized (queue) {
                    if (queue.tasks.isEmpty()) {
                        queue.worker = null;
                        break;
                    }
                    task = queue.tasks.remove(0);
                }
                if (task != null) {
                    try {
                        task.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Reached also when the loop ends by an exception; the field is cleared only if it
            // still names this thread, so a worker started later by add is left in place.
            synchronized (queue) {
                if (this.queue.worker == Thread.currentThread()) {
                    this.queue.worker = null;
                }
            }
        }
    }
}

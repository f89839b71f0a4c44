package com.alipay.apmobilesecuritysdk.f;

final class c_2 implements Runnable {
    final b_2 a;

    c_2(b_2 queue) {
        this.a = queue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            while (true) {
                Runnable task;
                // The queue is read and the worker cleared under its lock, so a task added while
                // this worker ends starts a new one.
                synchronized (a) {
                    if (a.c.isEmpty()) {
                        a.b = null;
                        break;
                    }
                    task = a.c.remove(0);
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
            synchronized (a) {
                if (this.a.b == Thread.currentThread()) {
                    this.a.b = null;
                }
            }
        }
    }
}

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
            while (!a.c.isEmpty()) {
                Runnable task = a.c.get(0);
                a.c.remove(0);
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception e) {
        } finally {
            this.a.b = null;
        }
    }
}

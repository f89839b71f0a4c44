package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

// Runs queued tasks one after another on a single worker thread.
public final class b_2 {
    private static b_2 a;
    Thread b = null;
    LinkedList<Runnable> c = new LinkedList<>();

    static {
        b_2 queue = new b_2();
        a = queue;
    }

    public static b_2 a() {
        return a;
    }

    public final synchronized void a(Runnable task) {
        this.c.add(task);
        if (this.b == null) {
            this.b = new Thread(new c_2(this));
            this.b.start();
        }
    }
}

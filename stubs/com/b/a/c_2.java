// Stand-in for com.b.a.c_2, an obfuscated third-party class that can't be had:
// a(b_2) keeps the callback, a() calls it.
package com.b.a;

public class c_2 {
    private static b_2 callback;

    public static void a(b_2 b) {
        callback = b;
    }

    public static void a() {
        callback.a();
    }

    public interface b_2 {
        void a();
    }
}

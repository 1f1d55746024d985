package com.alririx.launcher3;

import java.lang.ref.SoftReference;

/**
 * A per-thread value held through a SoftReference; a value the collector has freed is made again
 * by initialValue().
 */
abstract class SoftReferenceThreadLocal<T> {
    private final ThreadLocal<SoftReference<T>> mThreadLocal = new ThreadLocal<SoftReference<T>>();

    protected abstract T initialValue();

    public void set(T t) {
        mThreadLocal.set(new SoftReference<T>(t));
    }

    public T get() {
        SoftReference<T> reference = mThreadLocal.get();
        T obj = reference == null ? null : reference.get();
        if (obj == null) {
            obj = initialValue();
            mThreadLocal.set(new SoftReference<T>(obj));
        }
        return obj;
    }
}

// Stand-in for Huawei's com.huawei.hmf.tasks.Task (not served on Maven Central): a result or a
// failure, given to the listeners added before or after it completes.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public static <T> Task<T> succeeded(T result) {
        Task<T> t = new Task<>();
        t.setResult(result);
        return t;
    }

    public static <T> Task<T> failed(Exception e) {
        Task<T> t = new Task<>();
        t.setException(e);
        return t;
    }

    public synchronized void setResult(T value) {
        complete = true;
        result = value;
        for (OnSuccessListener<T> l : successListeners) l.onSuccess(value);
    }

    public synchronized void setException(Exception e) {
        complete = true;
        exception = e;
        for (OnFailureListener l : failureListeners) l.onFailure(e);
    }

    /**
     * Runs the listener on the calling thread, or on whatever thread calls setResult, unlike
     * Huawei's Task, which runs listeners added without an executor on the main thread.
     */
    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (complete && exception == null) listener.onSuccess(result);
        else if (!complete) successListeners.add(listener);
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        if (complete && exception != null) listener.onFailure(exception);
        else if (!complete) failureListeners.add(listener);
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}

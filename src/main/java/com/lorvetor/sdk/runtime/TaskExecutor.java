/*
 * Runs the doRequest of a RequestTask on a shared thread pool through AsyncTask and hands its
 * result to a ResultCallback on the main thread.
 */
package com.lorvetor.sdk.runtime;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /**
     * The queue is unbounded, so once five threads are busy further tasks wait in the queue and
     * the pool does not grow toward ten.
     */
    private static final Executor executor = new ThreadPoolExecutor(5, 10, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static abstract class RequestTask<T> {
        protected abstract T doRequest();
    }

    public static abstract class ResultCallback<T> {
        protected abstract void onFinish(T obj);
    }

    public static <T> void execute(RequestTask<T> task, ResultCallback<T> callback) {
        new AsyncTask<RequestTask<T>, Integer, T>() {
            @Override
            protected T doInBackground(RequestTask<T>... params) {
                if (params!=null && params.length>0){
                    return params[0].doRequest();
                }
                return null;
            }

            @Override
            protected void onPostExecute(T obj) {
                // A null callback discards the result; a null result is passed through unchanged.
                if (callback!=null){
                    callback.onFinish(obj);
                }
            }
        }.executeOnExecutor(executor, task);
    }

}

/*
 * Runs a RequestTask on a shared fixed pool of five threads and hands its result to a
 * ResponseCallback on the main thread through AsyncTask. Before the request starts, the current
 * activity and the caller's stack are captured. Afterwards the callback is skipped when that
 * activity is no longer alive and its class appears in the captured stack.
 */
package com.tallerel.sdk.config;

import android.app.Activity;
import android.os.AsyncTask;

import com.tallerel.framework.helper.ActivityHolder;
import com.tallerel.sdk.util.AppUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpClient {
    public static <T> void execute(final RequestTask<T> task, final ResponseCallback<T> callback) {
        new AsyncTask<RequestTask<T>, Integer, T>() {
            StackTraceElement[] stackTrace;
            Activity activity;

            @Override
            protected T doInBackground(RequestTask<T>[] requestTasks) {
                if (requestTasks != null && requestTasks.length > 0) {
                    return requestTasks[0].doRequest();
                }
                return null;
            }

            @Override
            protected void onPostExecute(T response) {
                if (activity != null && !AppUtil.isActivityAlive(activity) && isFromActivity(activity)) {
                    //activity已销毁不应回调
                    return;
                }
                if (callback != null) {
                    callback.onFinish(response);
                }
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs synchronously on the thread that calls executeOnExecutor, so
                // this stack still holds the frames of the code that called execute.
                stackTrace = Thread.currentThread().getStackTrace();
                activity = ActivityHolder.getInstance().getCurrentActivity();
            }

            private boolean isFromActivity(Activity activity) {
                if (stackTrace != null && activity != null) {
                    for (StackTraceElement element : stackTrace) {
                        // A substring match on class names, so frames from the activity's inner or
                        // anonymous classes, named like Foo$1, also count as coming from it.
                        if (element.getClassName().contains(activity.getClass().getName())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }.executeOnExecutor(executor, new RequestTask[]{task});
    }

    public abstract static class RequestTask<T> {
        protected abstract T doRequest();
    }

    public abstract static class ResponseCallback<T> {
        protected abstract void onFinish(T response);
    }

    private static Executor executor = Executors.newFixedThreadPool(5);
}

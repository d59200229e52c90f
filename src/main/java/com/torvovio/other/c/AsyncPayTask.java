/*
 * Runs a BaseRequest off the main thread and delivers its TaskMessage to a TaskListener.
 * doInBackground passes the task arguments straight to request.execute and turns any exception
 * into a FAIL message, so the listener gets a failure result instead of a crash. AsyncTask then
 * calls onPostExecute on the main thread, which hands the message to the listener.
 */
package com.torvovio.other.c;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.other.web.TaskListener;
import com.torvovio.other.d.BaseRequest;
import com.torvovio.utils.log.Logger;

public class AsyncPayTask extends AsyncTask<String, String, TaskMessage> {
    public TaskListener callback;
    public BaseRequest request;

    public AsyncPayTask(final BaseRequest request, final TaskListener callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public TaskMessage doInBackground(final String... params) {
        TaskMessage message;
        try {
            // The meaning of params depends on the concrete request: OrderRequest expects two
            // values and QueryRequest expects one.
            message = this.request.execute(params);
        } catch (Exception e) {
            Logger.log("异步任务执行发生异常：" + e.getMessage());
            // The listener gets FAIL's default code and message. The exception text only goes to
            // the log above.
            message = new TaskMessage();
            TaskStatus status = TaskStatus.FAIL;
            message.taskStatus = status;
            message.resp_code = status.getTaskCode();
            message.resp_msg = status.getTaskMsg();
        }

        return message;
    }

    @Override
    public void onPostExecute(final TaskMessage message) {
        super.onPostExecute(message);
        // AsyncTask runs this on the main thread, so the listener may touch UI. callback must be
        // non-null here.
        this.callback.onTaskMessage(message);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(final String... values) {
        // Each progress update posts a fresh ProgressNotifier to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ProgressNotifier(this));
        super.onProgressUpdate(values);
    }
}

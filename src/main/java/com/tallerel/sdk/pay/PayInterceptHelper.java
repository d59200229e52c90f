/*
 * Runs a pre-payment check and reports whether the payment may go ahead. start posts onStart and
 * fetches a popup answer through PopupRequest on HttpClient. Then, on the main thread, it shows a
 * MessageDialog whose continue button calls onSuccess, calls onSuccess directly when no popup is
 * needed, or calls onFailed with the response message; ProgressListener callers also get onStart
 * and onFinish. The single shared instance holds the listener, the dialog and a running flag that
 * allows one request at a time.
 */
package com.tallerel.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.net.request.PopupRequest;
import com.tallerel.sdk.dialog.MessageDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付拦截辅助类
 */
public class PayInterceptHelper
{
    private static final PayInterceptHelper instance = new PayInterceptHelper();

    /**
     * Replaced on every start call, even while a request is in flight, so the pending result goes
     * to the newest listener.
     */
    private ResultListener listener;
    /**
     * Kept so that a dialog left from an earlier run is dismissed before a new one is shown.
     */
    private MessageDialog dialog;
    /**
     * Set by compareAndSet when a request starts and cleared in the response callback; while it is
     * set, start only logs and returns.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayInterceptHelper()
    {
    }

    /**
     * All listener and dialog work goes through the main looper, whichever thread start or the
     * HTTP callback runs on.
     */
    private void runOnMain(Runnable runnable)
    {
        this.mainHandler.post(runnable);
    }

    public static PayInterceptHelper getInstance()
    {
        return instance;
    }

    /**
     * 开始执行拦截逻辑
     *
     * @param activity Activity对象
     * @param listener 拦截结果监听器
     */
    public void start(final Activity activity, ResultListener listener)
    {
        LogUtil.d("PayInterceptHelper.start");
        this.listener = listener;

        // A null activity fails through the listener on the main thread and leaves running
        // untouched.
        if (activity == null)
        {
            LogUtil.d("activity can't be null");
            runOnMain(new Runnable()
            {
                @Override
                public void run()
                {
                    if (PayInterceptHelper.this.listener != null)
                    {
                        PayInterceptHelper.this.listener.onFailed("activity can't be null.");
                    }
                }
            });
            return;
        }

        if (this.running.compareAndSet(false, true))
        {
            LogUtil.d("PayInterceptHelper.start->开始请求211接口，请稍候");
            runOnMain(new Runnable()
            {
                @Override
                public void run()
                {
                    if (PayInterceptHelper.this.listener instanceof ProgressListener)
                    {
                        ((ProgressListener) PayInterceptHelper.this.listener).onStart();
                    }
                }
            });

            HttpClient.execute(new HttpClient.RequestTask<PopupRequest>()
            {
                @Override
                protected PopupRequest doRequest()
                {
                    return new PopupRequest().fetchPopup();
                }
            }, new HttpClient.ResponseCallback<PopupRequest>()
            {
                @Override
                protected void onFinish(final PopupRequest response)
                {
                    runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (response.isSuccess())
                            {
                                LogUtil.d("PayInterceptHelper.start->211接口请求成功");
                                // If the popup is needed but the activity is finishing, neither
                                // onSuccess nor onFailed is called; a ProgressListener still gets
                                // onFinish.
                                if (response.isShowPopup() && !activity.isFinishing())
                                {
                                    if (PayInterceptHelper.this.dialog != null)
                                    {
                                        PayInterceptHelper.this.dialog.dismiss();
                                    }

                                    PayInterceptHelper.this.dialog = new MessageDialog(activity, response.getTip());
                                    PayInterceptHelper.this.dialog.setHtml(true);
                                    // When the popup is shown, success is reported only from this
                                    // button's click listener.
                                    PayInterceptHelper.this.dialog.setCancelClickListener(activity.getString(ResourceIds.StringIds.pay_intercept_continue), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            if (PayInterceptHelper.this.listener != null)
                                            {
                                                PayInterceptHelper.this.listener.onSuccess();
                                            }
                                        }
                                    });
                                    PayInterceptHelper.this.dialog.show();
                                }
                                else if (!response.isShowPopup() && PayInterceptHelper.this.listener != null)
                                {
                                    PayInterceptHelper.this.listener.onSuccess();
                                }
                            }
                            else
                            {
                                LogUtil.d("PayInterceptHelper.start->211接口请求失败");
                                if (PayInterceptHelper.this.listener != null)
                                {
                                    PayInterceptHelper.this.listener.onFailed(response.getMessage());
                                }
                            }

                            if (PayInterceptHelper.this.listener instanceof ProgressListener)
                            {
                                ((ProgressListener) PayInterceptHelper.this.listener).onFinish();
                            }
                        }
                    });
                    // Cleared on the callback's thread right after posting, so a new start can
                    // begin before the posted result has run.
                    running.set(false);
                }
            });
        }
        else
        {
            LogUtil.d("PayInterceptHelper.start->等待211接口回调，请稍候");
        }
    }

    /**
     * onSuccess lets the payment continue; onFailed carries the failure message.
     */
    public interface ResultListener
    {
        void onSuccess();

        void onFailed(String message);
    }

    /**
     * Adds calls posted before the request starts and after each response is handled, failures
     * included.
     */
    public interface ProgressListener extends ResultListener
    {
        void onStart();

        void onFinish();
    }
}

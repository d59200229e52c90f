/*
 * Forwards SDK events (app start, register, login, check-out, purchase) as intents to an activity
 * in a fixed external package, and can open an auth activity there. Each event sender returns at
 * once unless enabled is true, then builds an intent through buildIntent and passes it to
 * dispatch, which starts it later on handler, and only if that package is installed. init must run
 * before any intent is started, since both dispatch's runnable and launchAuthActivity start
 * activities through appContext.
 */
package com.tallerel.sdk.base.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserManager;

/**
 * 启动收集App的启动器
 */
public class ExternalAppBridge
{
    private static Context appContext;

    /**
     * Gate read by every event sender but not by launchAuthActivity; callers set it directly.
     */
    public static boolean enabled;

    // 建立Intent
    private static Intent buildIntent()
    {
        // Adds the current user's string form only when a user exists; a failure there is printed
        // and the intent is still returned. FLAG_ACTIVITY_NEW_TASK is needed because appContext is
        // an application context, not an activity.
        Intent intent = new Intent();
        intent.setClassName("com.btshidai.android", "com.btshidai.android" + ".ui.activity.CollectionActivity");

        try
        {
            if (UserManager.getUser() != null)
            {
                intent.putExtra("userInfo", UserManager.getUser().toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void sendRegisterEvent(boolean isSuccess)
    {
        if (!enabled)
        {
            return;
        }

        Intent intent = buildIntent();
        intent.putExtra("key_event", "event_register");
        intent.putExtra("isSuccess", isSuccess);
        dispatch(intent);
    }

    /**
     * Bound to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();

    private static long lastSendTime = 0;
    private static int tryCount = 0;

    /**
     * Spaces out bursts. A dispatch less than 2000 ms after the previous one raises tryCount,
     * otherwise tryCount resets to 0, and the start is delayed by 1000 + tryCount * 2000 ms. Three
     * calls 500 ms apart wait 1000, 3000 and 5000 ms; a call 2 s after the last waits 1000 ms
     * again. The gap is measured between calls, not between starts.
     */
    private static void dispatch(final Intent intent)
    {
        try
        {
            if (AppUtil.isPackageInstalled("com.btshidai.android"))
            {
                if (System.currentTimeMillis() - lastSendTime < 2000)
                {
                    tryCount ++;
                }
                else
                {
                    tryCount = 0;
                }

                lastSendTime = System.currentTimeMillis();
                long delay = 1000 + tryCount * 2000;

                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        appContext.startActivity(intent);
                    }
                }, delay);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static boolean started;

    /**
     * started is set before enabled is checked, so only the first call in the process can send,
     * even if enabled was false then and is set later.
     */
    public static synchronized void sendAppStartEvent()
    {
        if (started)
        {
            return;
        }

        started = true;
        if (!enabled)
        {
            return;
        }

        Intent intent = buildIntent();
        intent.putExtra("key_event", "event_app_start");

        dispatch(intent);
    }

    public static void sendLoginEvent(boolean isSuccess)
    {
        if (!enabled)
        {
            return;
        }

        Intent intent = buildIntent();
        intent.putExtra("key_event", "event_login");
        intent.putExtra("isSuccess", isSuccess);
        dispatch(intent);
    }

    /**
     * Starts immediately, with no throttling and no enabled check. Returns true only when the
     * package is installed and startActivity does not throw; the type extra is 2 for fake auth and
     * absent otherwise.
     */
    public static boolean launchAuthActivity(boolean isFakeAuth)
    {
        try
        {
            Intent intent = new Intent();
            intent.setClassName("com.btshidai.android", "com.btshidai.android" + ".ui.activity.AuthActivity");
            intent.putExtra("packageName", DeviceInfo.getPackageInfo(SdkRuntime.getContext()).packageName);
            if (isFakeAuth)
            {
                intent.putExtra("type", 2);
            }
            try
            {
                if (UserManager.getUser() != null)
                {
                    intent.putExtra("userInfo", UserManager.getUser().toString());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (AppUtil.isPackageInstalled("com.btshidai.android"))
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static void init(Context context)
    {
        appContext = context.getApplicationContext();
    }

    public static void sendCheckOutEvent(boolean isSuccess, int localCurrencyAmount)
    {
        if (!enabled)
        {
            return;
        }

        Intent intent = buildIntent();
        intent.putExtra("key_event", "event_check_out");
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("currencyAmount", localCurrencyAmount);
        dispatch(intent);
    }

    public static void sendPurchaseEvent(int payType, boolean isSuccess, int localCurrencyAmount)
    {
        if (!enabled)
        {
            return;
        }

        Intent intent = buildIntent();
        intent.putExtra("key_event", "event_purchase");
        intent.putExtra("payType", payType);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("currencyAmount", localCurrencyAmount);
        dispatch(intent);
    }
}

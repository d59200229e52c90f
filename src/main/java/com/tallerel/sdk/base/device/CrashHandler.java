/*
 * Catches uncaught exceptions, turns them into a text crash report and sends it before handing the
 * exception on. uncaughtException calls reportCrash, which builds the report from buildDeviceInfo,
 * buildAppInfo, the stack traces and the process ID, queues it through AsyncReporter as type 2 and
 * then sleeps one second. Only after that does the handler captured at construction get the
 * exception; afterwards the default handler is cleared and all activities are finished.
 */
package com.tallerel.sdk.base.device;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.NetWorkUtil;
import com.tallerel.framework.utils.SDCardUtil;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.common.core.SdkRuntime;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Whatever default handler was installed when this object was created; it receives every
     * non-null exception after the report is queued.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler()
    {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Returns an empty string for a null throwable or when building fails, and reportCrash treats
     * that as nothing to send. The report holds device and app info, a marker line, the full stack
     * trace followed by a trace for each cause in the chain, and then the PID.
     */
    private String buildCrashLog(Throwable throwable)
    {
        String crashLog = "";
        if (throwable != null)
        {
            try
            {
                StringBuffer log = new StringBuffer("");
                log.append(buildDeviceInfo(SdkRuntime.getContext()));
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                Throwable cause;
                for (cause = throwable.getCause(); cause != null; cause = cause.getCause())
                {
                    cause.printStackTrace(pw);
                }

                pw.close();
                String crash = sw.toString();
                log.append("--崩溃日志--\n");
                log.append(crash);
                crashLog = log.toString();
                crashLog = crashLog + "\nPID=" + Process.myPid();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return crashLog;
    }

    /**
     * 崩溃日志上报到接口
     */
    private void reportCrash(Throwable throwable)
    {
        if (throwable != null)
        {
            String crashLog = buildCrashLog(throwable);
            if (!TextUtils.isEmpty(crashLog))
            {
                LogUtil.d("crash", crashLog);
                // The report is queued on a pool thread, so the one-second sleep below gives the
                // send a chance to run before control reaches the previous handler, which may end
                // the process.
                AsyncReporter.report(2, "0", crashLog);
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        try
        {
            if (ex != null)
            {
                reportCrash(ex);
                this.defaultHandler.uncaughtException(thread, ex);
                Thread.setDefaultUncaughtExceptionHandler(null);
                AppUtil.finishAllActivities();
            }
        }
        catch (Exception ex1)
        {
            ex1.printStackTrace();
        }
    }

    /**
     * Builds the app name, a hard-coded SDK version string, the AppId/AppKey/ChannelId block and
     * the device lines, each ended by a newline, with section markers between groups; the context
     * is used only for the device key and the app name.
     */
    public String buildDeviceInfo(Context context)
    {
        String result = "";
        String deviceModel = "机型：" + DeviceInfo.getDeviceModel() + "\n";
        String osVersion = "系统：" + DeviceInfo.getOsVersion() + "\n";
        String sdkInt = "sdkInt：" + DeviceInfo.getSdkVersion() + "\n";

        String hasSdCard = "是否有SD卡：" + SDCardUtil.hasSDCard() + "\n";
        String networkType = "网络类型：" + NetWorkUtil.getNetworkType() + "\n";
        String resolution = "分辨率：" + DeviceInfo.getScreenResolution() + "\n";
        String memory = "可用内存：" + DeviceInfo.getAvailableStorage() + "\n";
        String totalMemory = "总内存：" + SDCardUtil.getTotalInternalMemorySize() + "\n";
        String deviceId = "机器码：" + DeviceInfo.getDeviceKey(context) + "\n";

        String appName = DeviceInfo.getAppName(context) + "\n\n";
        String sdkVersion = "1.4.7" + "\n\n";
        String configInfo = buildAppInfo() + "\n\n";

        result += "--游戏名称--\n" + appName + "--SDK版本--\n" + sdkVersion + "--配置信息--\n" + configInfo + "--手机信息--\n" + deviceModel + osVersion + sdkInt + hasSdCard + networkType + resolution + memory + totalMemory + deviceId;

        return result;
    }

    /**
     * Any exception from SdkRuntime stops the appending, so the result holds only the lines built
     * so far and may be empty.
     */
    public static String buildAppInfo()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            sb.append("AppId=" + SdkRuntime.getAppId());
            sb.append("\n");
            sb.append("AppKey=" + SdkRuntime.getAppKey());
            sb.append("\n");
            sb.append("ChannelId=" + SdkRuntime.getChannelId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sb.toString();
    }
}

/*
 * Base for the SDK's payment activities. Subclasses register in the static activities map, so any
 * of them can close the whole flow with finishAllActivities. runTask starts an AsyncPayTask, whose
 * result returns to the subclass through the TaskListener callback. Transition animations are
 * turned off on open and finish, and on API 26 the screen orientation may be reset by reflection
 * before creation.
 */
package com.torvovio.core.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.other.c.AsyncPayTask;
import com.torvovio.other.d.BaseRequest;
import com.torvovio.other.d.OrderRequest;
import com.torvovio.other.d.QueryRequest;
import com.torvovio.other.e.ActivityUtils;
import com.torvovio.other.result.PayResultDispatcher;
import com.torvovio.other.web.TaskListener;
import com.torvovio.utils.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity implements TaskListener {

  /**
   * 保存所有使用中的Activity
   */
  public static HashMap<Class<? extends BaseActivity>, BaseActivity> activities = new HashMap<Class<? extends BaseActivity>, BaseActivity>(
      3);

  /**
   * 通过资源名获取资源ID
   *
   * @param resName
   * @param type
   * @return 如果为0，则表示未找到
   */
  private int getId(String resName, String type) {
    String packageName = this.getPackageName();
    int resId = getResources().getIdentifier(resName, type, packageName);
    Log.e("getId", "resName:" + resName + ",type:" + type + ",packageName:" + packageName
        + ",resId:" + resId);

    return resId == 0 ? 0 : resId;
  }

  /**
   * 结束所有Activity
   */
  public void finishAllActivities() {
    for (Map.Entry<Class<? extends BaseActivity>, BaseActivity> activity : activities.entrySet()) {
      Logger.info("结束Activity：" + activity.getValue().getLocalClassName());
      activity.getValue().finish();
    }

    // Cleared after each entry is finished, so a later flow starts with an empty map.
    activities.clear();
  }

  public void runTask(FunctionType functionType, String... args) {
    // A null type or an empty argument list is reported as E999, and every tracked activity is
    // finished.
    if (functionType == null || args.length == 0) {
      Logger.info("任务参数为空！");
      PayResultDispatcher.SingletonHolder.instance.notifyError(ErrorCode.E999, "任务参数为空");
      finishAllActivities();
      return;
    }

    BaseRequest req = null;
    // 定义任务
    switch (functionType) {
      case ORDER:
        req = new OrderRequest();// 发起交易
        break;

      case QUERY_RESULT:
        req = new QueryRequest(); // 发起查询
        break;

      default:
        Logger.error("未知功能");
        break;
    }

    // args go to the task unchanged; for QUERY_RESULT the Alipay activity passes the order number.
    new AsyncPayTask(req, this).execute(args);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Android 8.0 上通过反射重置屏幕方向
    if ((Build.VERSION.SDK_INT == 26) && ActivityUtils.needsOrientationFix(this)) {

      boolean fixSuccess = false;

      try {
        Field field = Activity.class.getDeclaredField("mActivityInfo");
        field.setAccessible(true);
        ActivityInfo activityInfo = (ActivityInfo) field.get(this);
        activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        field.setAccessible(false);

        fixSuccess = true;// 说明成功
      } catch (Exception e) {
        e.printStackTrace();
      }

      Logger.debug("pay:onCreate fixOrientation when Oreo, result = " + fixSuccess);

    }

    // 屏蔽Activity播放的动画
    overridePendingTransition(0, 0);

    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    Logger.info(this.getClass().getSimpleName() + "执行 onDestroy");

    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.info(this.getClass().getSimpleName() + "执行 onResume");
  }

  @Override
  public void onStart() {
    super.onStart();

    Logger.info(this.getClass().getSimpleName());
  }

  @Override
  public void onStop() {

    Logger.info(this.getClass().getSimpleName() + "执行 onStop");

    super.onStop();
  }
}

/*
 * Loads red-point entries for a user on the background thread and delivers them to the view on the
 * UI thread. loadRedPoints captures the user, app ID, platform code and OAID device ID into
 * fields, then posts 0x10. handleBackgroundMessage runs the query with those fields and, on
 * success, stores the list and posts 0x20, which handleUiMessage turns into onRedPointsLoaded. A
 * failed query sends nothing to the view.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.config.DeviceIdHelper;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.net.request.RedPointRequest;

import java.util.List;

public class RedPointPresenter extends BaseWorkerPresenter<RedPointPresenter.RedPointView> {
    private String userId;
    private String appId;
    private String deviceType;
    private String deviceId;

    /**
     * Written on the background thread, then read on the UI thread once the 0x20 message arrives.
     */
    private List<RedPointInfo> redPoints;

    public RedPointPresenter(RedPointView view) {
        super(view);
    }

    public void loadRedPoints(String userId) {
        this.userId = userId;
        this.appId = String.valueOf(SdkRuntime.getAppId());
        // 1 is the Android platform code that every request also sends.
        this.deviceType = String.valueOf(1);
        this.deviceId = DeviceIdHelper.getInstance().getOaid();
        sendEmptyBackgroundMessage(0x10);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == 0x10) {
            RedPointRequest req = new RedPointRequest().queryRedPoints(userId, appId, deviceType, deviceId);
            if (req.isSuccess()) {
                redPoints = req.getRedPoints();
                sendEmptyUiMessage(0x20);
            }
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == 0x20) {
            mView.onRedPointsLoaded(redPoints);
        }
    }

    public interface RedPointView {
        void onRedPointsLoaded(List<RedPointInfo> redPoints);
    }
}

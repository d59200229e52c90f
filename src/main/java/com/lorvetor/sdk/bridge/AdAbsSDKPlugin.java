/*
 * Fetches the list of ad slots in the background and keeps it so subclasses can look up entries by
 * position. getAdInfo runs AdListTask.fetchAdList through TaskExecutor and stores the result in
 * mAdInfoList when the callback finishes. The lookups getAdCount, getAdId and getAdInfo(int) read
 * that shared list and fall back to -1 or null until a fetch has stored one. The listener variant
 * also tells a task chain whether any slot came back.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.lorvetor.sdk.api.OnEventChainListener;
import com.lorvetor.sdk.api.OnRewardVideoAdListener;
import com.lorvetor.sdk.api2.AdListTask;
import com.lorvetor.sdk.model.AdInfo;
import com.lorvetor.sdk.runtime.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public abstract class AdAbsSDKPlugin extends AbsSDKPlugin {

    /**
     * Null before any fetch finishes and after a failed fetch, an empty list when a successful
     * response carried no ads, and replaced in full by each later fetch.
     */
    private List<AdInfo> mAdInfoList;

    public AdAbsSDKPlugin(Context mContext) {
        super(mContext);
    }

    //获取所有的广告的个数
    protected int getAdCount() {
        // The -1 marks "no list yet or last fetch failed", unlike 0, which means a successful
        // fetch with no ads.
        return null != mAdInfoList ? mAdInfoList.size() : -1;
    }

    //获取下标为 {index} 的广告 Id
    protected String getAdId(int index) {
        String temp = null;
        // Gives null when the list is missing, the index is at or past the end, or the stored
        // entry is null.
        if (null != mAdInfoList && (index < mAdInfoList.size())) {
            AdInfo adInfo = mAdInfoList.get(index);
            if (null != adInfo) {
                temp = adInfo.getAdId();
            }
        }
        return temp;
    }

    //获取广告信息
    protected void getAdInfo() {
        // The fetch runs in doRequest and the list is assigned only in onFinish, so lookups made
        // before that callback still see the old value.
        TaskExecutor.execute(new TaskExecutor.RequestTask<AdListTask.AdListResponse>() {
            @Override
            protected AdListTask.AdListResponse doRequest() {
                AdListTask adListTask = new AdListTask();
                return adListTask.fetchAdList();
            }
        }, new TaskExecutor.ResultCallback<AdListTask.AdListResponse>() {
            @Override
            protected void onFinish(AdListTask.AdListResponse result) {
                if (null == result || !result.isSuccess()) {
                    mAdInfoList = null;
                } else {
                    // A null ad list in a successful response becomes an empty list, so getAdCount
                    // reports 0 rather than -1.
                    mAdInfoList = result.getAds() != null ? result.getAds() : new ArrayList<AdInfo>();
                }

                if (null != mAdInfoList && mAdInfoList.size() > 0) {
                    int count = mAdInfoList.size();
                    for (int i = 0; i < count; i++) {
                        AdInfo adInfo = mAdInfoList.get(i);
                        if (null != adInfo) {
                            // Positions in the log are 1-based: the first entry logs as
                            // "getAdInfo->1".
                            debug("getAdInfo->" + (i + 1) + "->index:" + adInfo.getIndex() + ",name:" + adInfo.getName() + ",info:" + adInfo.getAdId());
                        } else {
                            debug("getAdInfo->" + (i + 1) + "->null");
                        }
                    }
                } else {
                    debug("getAdInfo->no AdInfoList");
                }
            }
        });
    }

    //获取广告信息
    protected void getAdInfo(final OnEventChainListener onEventChainListener) {
        TaskExecutor.execute(new TaskExecutor.RequestTask<AdListTask.AdListResponse>() {
            @Override
            protected AdListTask.AdListResponse doRequest() {
                AdListTask adListTask = new AdListTask();
                return adListTask.fetchAdList();
            }
        }, new TaskExecutor.ResultCallback<AdListTask.AdListResponse>() {
            @Override
            protected void onFinish(AdListTask.AdListResponse result) {
                if (null == result || !result.isSuccess()) {
                    mAdInfoList = null;
                } else {
                    mAdInfoList = result.getAds() != null ? result.getAds() : new ArrayList<AdInfo>();
                }

                if (null != mAdInfoList && mAdInfoList.size() > 0) {
                    int count = mAdInfoList.size();
                    for (int i = 0; i < count; i++) {
                        AdInfo adInfo = mAdInfoList.get(i);
                        if (null != adInfo) {
                            debug("getAdInfo->" + (i + 1) + "->index:" + adInfo.getIndex() + ",name:" + adInfo.getName() + ",info:" + adInfo.getAdId());
                        } else {
                            debug("getAdInfo->" + (i + 1) + "->null");
                        }
                    }
                } else {
                    debug("getAdInfo->no AdInfoList");
                }
                // With no listener the fetch still updates mAdInfoList; only the chain
                // notification is skipped.
                if (null != onEventChainListener) {
                    //true:表明任务成功，要接着执行任务链中的下一个任务
                    if (null != mAdInfoList && mAdInfoList.size() > 0) {
                        onEventChainListener.onExecute(true, "获取广告位参数信息成功（有配置广告位）");
                    } else {
                        // A successful response with zero ads also reports false here, so the
                        // chain stops when no slot is configured.
                        onEventChainListener.onExecute(false, "获取广告位参数信息失败（或未配置广告位）");
                    }
                }
            }
        });
    }

    //获取下标为 {index} 的广告信息
    protected AdInfo getAdInfo(int index) {
        AdInfo temp = null;
        if (null != mAdInfoList && index < mAdInfoList.size()) {
            // The entry itself may be null when the list holds null entries.
            temp = mAdInfoList.get(index);
        }
        return temp;
    }

    //显示广告
    public void onShowRewardAd(Activity activity, int index, OnRewardVideoAdListener onRewardVideoAdListener) {
        //需要调用活动广告的平台重写该方法
    }
}

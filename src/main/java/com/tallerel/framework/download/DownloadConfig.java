/*
 * Fixed settings: getMaxTaskCount returns 2, the pool size BaseDownloadService reads in onCreate.
 */
package com.tallerel.framework.download;

import android.content.Context;

import com.tallerel.framework.download.core.IConfig;

public class DownloadConfig implements IConfig {

    public DownloadConfig(Context context) {
    }

    @Override
    public int getMaxTaskCount() {
        return 2;
    }
}

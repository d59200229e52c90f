/*
 * Ties the generic download service to this SDK: DownloadConfig supplies settings,
 * DownloadFileOperator keeps records in the local Download table, and StoragePaths.logFile is the
 * log path, with log saving turned off.
 */
package com.tallerel.sdk.common.download;

import com.tallerel.framework.download.BaseDownloadService;
import com.tallerel.framework.download.DownloadConfig;
import com.tallerel.framework.download.core.IConfig;
import com.tallerel.framework.download.core.IOperator;
import com.tallerel.sdk.util.StoragePaths;

public class DownloadService extends BaseDownloadService {

	@Override
	protected IConfig createConfig() {
		return new DownloadConfig(this);
	}

	@Override
	protected IOperator createOperator() {
		return new DownloadFileOperator(this);
	}

	@Override
	protected String getLogFilePath() {
		return StoragePaths.logFile;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected boolean needSaveLog() {
		return false;
	}
}

package com.tallerel.framework.download;

import com.tallerel.framework.download.core.IProgressListener;

/**
 * What a bound download service offers (its binder implements this).
 */
public interface IDownloadService {
    /**
     * Queues the download of resUrl to filePath; false when it is not queued.
     */
    boolean download(String resUrl, String filePath, IProgressListener listener);

    /**
     * A listener told about every download.
     */
    void addListener(IProgressListener listener);
}

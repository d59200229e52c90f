package com.tallerel.framework.download.core;

/**
 * Download callbacks, on the main thread. state is DownloadFile.STATE_DOWNLOADING while bytes
 * arrive (file.getHaveRead() of file.getFileSize()) and STATE_FINISHED once the file is in place.
 */
public interface IProgressListener {
    void onProgressChanged(DownloadFile file, int state);

    void onError(DownloadFile file, int code);
}

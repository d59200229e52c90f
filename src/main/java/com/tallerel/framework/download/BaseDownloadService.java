/*
 * download() runs on the caller's thread and only records and queues the job; fetch then runs on a
 * pool thread and drives HttpClientExecutor synchronously, so IConfig.getMaxTaskCount bounds how
 * many transfers run at once and extra jobs wait in the pool's queue. Each progress step and the
 * final state are posted to the main thread, first to the listener given with the job, then to the
 * listeners added through the binder. onUnbind drops those shared listeners; onDestroy stops the
 * pool.
 */
package com.tallerel.framework.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tallerel.framework.download.core.DownloadFile;
import com.tallerel.framework.download.core.IConfig;
import com.tallerel.framework.download.core.IOperator;
import com.tallerel.framework.download.core.IProgressListener;
import com.tallerel.framework.http.HttpClientExecutor;
import com.tallerel.framework.http.RequestPackage;
import com.tallerel.framework.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.RequestBody;

/**
 * Download service: each download is recorded through the operator, fetched on a worker thread
 * into filePath + ".tmp", then renamed to filePath. Clients bind to it; the binder is the
 * IDownloadService.
 */
public abstract class BaseDownloadService extends Service {

    private IConfig config;
    private IOperator operator;
    private ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched by binder callers and pool threads alike, so every access holds its lock.
     */
    private final ArrayList<IProgressListener> listeners = new ArrayList<IProgressListener>();

    private final DownloadBinder binder = new DownloadBinder();

    protected abstract IConfig createConfig();

    protected abstract IOperator createOperator();

    protected String getLogFilePath() {
        return null;
    }

    protected boolean needSaveLog() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        config = createConfig();
        operator = createOperator();
        // A fixed pool keeps getMaxTaskCount threads; with a limit of 2, a third download waits
        // until one of the first two ends.
        executor = Executors.newFixedThreadPool(config.getMaxTaskCount());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Only listeners added through the binder are dropped; a listener passed to download() is
        // held by its task and still hears that download.
        synchronized (listeners) {
            listeners.clear();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts running fetches and discards queued ones, whose records stay as
        // written.
        executor.shutdownNow();
        super.onDestroy();
    }

    private class DownloadBinder extends Binder implements IDownloadService {
        @Override
        public boolean download(String resUrl, String filePath, IProgressListener listener) {
            return BaseDownloadService.this.download(resUrl, filePath, listener);
        }

        @Override
        public void addListener(IProgressListener listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    private boolean download(final String resUrl, final String filePath, final IProgressListener listener) {
        final DownloadFile file = new DownloadFile();
        // Url and path joined, e.g. url u and path /d/a.apk give "u|/d/a.apk"; deleting by that
        // key first keeps one record per pair, so a repeat request replaces the old one.
        file.setKey(resUrl + "|" + filePath);
        file.setResUrl(resUrl);
        file.setFilePath(filePath);
        file.setFileName(new File(filePath).getName());
        file.setState(DownloadFile.STATE_WAITING);
        file.getStatis().setCreateTime(System.currentTimeMillis());
        operator.deleteFile(file.getKey());
        long id = operator.insertFile(file);
        // A negative id means the record was not stored; nothing is queued and the caller gets
        // false.
        if (id < 0) {
            return false;
        }
        file.setId(id);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(file, listener);
            }
        });
        return true;
    }

    private void fetch(final DownloadFile file, final IProgressListener listener) {
        final String tmpPath = file.getFilePath() + ".tmp";
        FileUtil.createFolder(tmpPath);
        // One-slot holder so the anonymous listener can hand an error back to this method; it may
        // come from HTTP, from writing, or from opening or closing the file.
        final IOException[] failure = new IOException[1];
        file.setState(DownloadFile.STATE_DOWNLOADING);
        try (final OutputStream out = new FileOutputStream(tmpPath)) {
            HttpClientExecutor.downloadInCurrThread(new UrlRequest(file.getResUrl()), new HttpClientExecutor.IDownloadListener() {
                @Override
                public void onError(Exception e) {
                    failure[0] = e instanceof IOException ? (IOException) e : new IOException(e);
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onProgressChanged(byte[] buf, int offset, int length, int total) {
                    try {
                        out.write(buf, offset, length);
                    } catch (IOException e) {
                        // The callback can't throw IOException; downloadInCurrThread catches this
                        // RuntimeException, stops reading and calls onError, which fills failure.
                        throw new RuntimeException(e);
                    }
                    file.setFileSize(total);
                    // haveRead starts at 0 and grows per chunk, e.g. 8192 then 1000 bytes give
                    // 9192; total is the server's length, -1 when unknown.
                    file.setHaveRead(file.getHaveRead() + length);
                    notifyListeners(file, listener, DownloadFile.STATE_DOWNLOADING, false);
                }
            });
        } catch (IOException e) {
            failure[0] = e;
        }
        // The stream is already closed here, so the .tmp holds every byte; a failed rename counts
        // as failure. The final size comes from bytes actually read, which also covers an unknown
        // total.
        if (failure[0] == null && FileUtil.rename(tmpPath, file.getFilePath())) {
            file.setState(DownloadFile.STATE_FINISHED);
            file.setFileSize(file.getHaveRead());
        } else {
            FileUtil.deleteFile(tmpPath);
            file.setState(DownloadFile.STATE_FAILED);
        }
        operator.updateFile(file);
        saveLog(file, failure[0]);
        // The last notice goes to onError with STATE_FAILED or to onProgressChanged with
        // STATE_FINISHED.
        notifyListeners(file, listener, file.getState(), file.getState() == DownloadFile.STATE_FAILED);
    }

    private void notifyListeners(final DownloadFile file, final IProgressListener listener, final int state, final boolean error) {
        // Copied under the lock on the calling thread, so listeners added or cleared afterwards do
        // not change this notice.
        final List<IProgressListener> targets = new ArrayList<IProgressListener>();
        if (listener != null) {
            targets.add(listener);
        }
        synchronized (listeners) {
            targets.addAll(listeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IProgressListener target : targets) {
                    if (error) {
                        target.onError(file, state);
                    } else {
                        target.onProgressChanged(file, state);
                    }
                }
            }
        });
    }

    private void saveLog(DownloadFile file, Exception failure) {
        // Opt-in: needSaveLog must return true and getLogFilePath must be non-null.
        if (!needSaveLog() || getLogFilePath() == null) {
            return;
        }
        FileUtil.createFolder(getLogFilePath());
        // Append mode, so each download adds one line, e.g. "u -> /d/a.apk state 5" for a finished
        // one.
        try (FileWriter writer = new FileWriter(getLogFilePath(), true)) {
            writer.write(file.getResUrl() + " -> " + file.getFilePath() + " state " + file.getState()
                    + (failure != null ? " " + failure : "") + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain GET of the url with 30-second connect and read timeouts, no headers, no body and a
     * retry count of 0, so one attempt.
     */
    private static class UrlRequest implements RequestPackage {
        private final String url;

        UrlRequest(String url) {
            this.url = url;
        }

        @Override
        public String getBaseUrl() {
            return url;
        }

        @Override
        public String getRequestUrl() {
            return url;
        }

        @Override
        public String getGetRequestParams() {
            return "";
        }

        @Override
        public HashMap<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        public RequestBody getPostRequestBody() {
            return null;
        }

        @Override
        public int getRequestType() {
            return TYPE_GET;
        }

        @Override
        public int getConnTimeOut() {
            return 30;
        }

        @Override
        public int getDataTimeOut() {
            return 30;
        }

        @Override
        public int getRetryTimes() {
            return 0;
        }
    }
}

/*
 * Loads images into ImageViews from memory, a local file or a download, decoding on a worker pool
 * and applying results on the thread that created the loader. load serves memory hits at once.
 * Otherwise it submits a DecodeTask for the first request of a URL and queues later requests in
 * pendingRequests so they share that outcome. A DecodeTask decodes an existing file or downloads
 * and decodes one, caches the bitmap, and calls deliver; its message makes uiHandler update the
 * first view and every waiting view. Tasks the pool rejects wait in queuedTasks and are
 * resubmitted one at a time as tasks finish.
 */
package com.tallerel.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.http.HttpClientExecutor;
import com.tallerel.framework.utils.FileUtil;
import com.tallerel.framework.utils.MD5Util;
import com.tallerel.framework.utils.SDCardUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseRequestPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载类
 */
public class ImageLoader {


    /**
     * Maps each URL to a soft reference of its decoded bitmap. The constructor makes it an
     * access-ordered LinkedHashMap, so the garbage collector may clear bitmaps under memory
     * pressure. All access is guarded by synchronizing on the map itself.
     */
    private HashMap<String, SoftReference<Bitmap>> memoryCache;  //内存缓存中的图片集合，存放全部从图片文件中解码而来的bitmap对象

    //存放图片解码任务请求中的图片的客户端的引用
    private LinkedHashMap<String, List<ImageRequest>> pendingRequests;

    //存放所有未来得及排队的下载任务，下载队列最多只能同时进行5个下载任务，此处用来存放剩余的任务
    private ConcurrentHashMap<String, DecodeTask> queuedTasks;

    //存放正在加载中的图片请求
    private ConcurrentHashMap<String, ImageRequest> inFlight;

    //满载处理器
    private RejectedExecutionHandler rejectHandler;

    /**
     * Starts with 3 core threads and grows to 5 only once its 40-slot queue is full. Threads above
     * the core count stop after 2 seconds idle, and beyond that limit the rejection handler takes
     * the task.
     */
    private ThreadPoolExecutor executor;  // 维护一个工作队列存放所有的下载任务，最多只能同时进行5个下载任务

    /**
     * Makes sure the no-SD-card toast is shown at most once per loader; the low-space toast has no
     * such guard.
     */
    private boolean sdWarningShown;
    private static final String TAG = "c";

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the
     * constructing thread. All view updates and callbacks run there.
     */
    private Handler uiHandler;

    public ImageLoader() {
        // Initial capacity 20, load factor 0.75, and accessOrder true, so iteration runs from
        // least to most recently used.
        memoryCache = new LinkedHashMap<String, SoftReference<Bitmap>>(20, 0.75f, true);

        pendingRequests = new LinkedHashMap<String, List<ImageRequest>>(0);
        queuedTasks = new ConcurrentHashMap<String, DecodeTask>(0);
        inFlight = new ConcurrentHashMap<String, ImageRequest>(0);
        // Called by the pool when all 5 threads are busy and the 40-slot queue is full. The
        // DecodeTask is kept in queuedTasks under its request tag unless a task with that tag is
        // already parked. Nothing is kept once the pool is shut down.
        rejectHandler = new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                if (!executor.isShutdown() && r instanceof DecodeTask) {
                    DecodeTask task = (DecodeTask) r;
                    ImageRequest entry = task.entry;

                    if (queuedTasks != null && !queuedTasks.containsKey(entry.tag)) {
                        queuedTasks.put(entry.tag, task);
                    }
                }
            }
        };
        sdWarningShown = false;

        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The message object is the ImageRequest passed to deliver; a message without one
                // is ignored.
                ImageRequest entry = (ImageRequest) (msg.obj == null ? null : msg.obj);
                // 如果解压图片的线程运行这里说明已经成功了，或者没有图片了
                if (entry != null) {
                    // A null bitmap reaches here once the retries are used up. The error image and
                    // onFailed then go to the first request and to every request that joined it
                    // while the URL was in flight.
                    if (entry.bitmap == null || entry.bitmap.isRecycled()) {
                        showPlaceholder(entry.view, entry.errResId, entry.tag, entry.callback);

                        List<ImageRequest> list = pendingRequests.remove(entry.url); // 在uiHandler线程中删

                        if (list != null && list.size() > 0) {
                            for (ImageRequest req : list) {
                                showPlaceholder(req.view, req.errResId, req.tag, req.callback);
                            }
                        }
                    } else {
                        // Waiting requests get the first request's bitmap, since they never ran a
                        // task of their own.
                        showBitmap(entry.view, entry.bitmap, entry.tag, entry.callback);

                        List<ImageRequest> list = pendingRequests.remove(entry.url); // 在uiHandler线程中删

                        if (list != null && list.size() > 0) {
                            for (ImageRequest req : list) {
                                showBitmap(req.view, entry.bitmap, req.tag, req.callback);
                            }
                        }
                    }
                }
            }
        };

        //对于此处AbortPolicy的处理方式是将任务缓存到临时的hashMap中进行未来的处理，当下载任务完毕以后，会判断此队列是否为空，如果不为空，则将此任务从map中取出并重新交给工作队列进行处理。
        executor = new ThreadPoolExecutor(3, 5, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(40), rejectHandler);
    }

    /**
     * Posts the finished request to uiHandler and then frees the URL in inFlight. A load of the
     * same URL after this point starts a new task instead of joining pendingRequests.
     */
    private void deliver(ImageRequest entry) {
        Message msg = uiHandler.obtainMessage();
        msg.obj = entry;
        uiHandler.sendMessage(msg);
        inFlight.remove(entry.url);
    }

    /*
    下载图片并放在本地存储中，然后解码
     */
    public Bitmap downloadBitmap(ImageRequest entry) {
        // Returns null without touching the disk when the URL or the file path is empty.
        if (TextUtils.isEmpty(entry.url) || TextUtils.isEmpty(entry.filePath)) {
            return null;
        }
        String filePath = entry.filePath;
        // The download goes to a ".tmp" sibling and is renamed only after it succeeds. This keeps
        // a partial file from ever sitting at filePath, where DecodeTask.run treats any non-empty
        // file as a cached image. For "a/b.png" the bytes go to "a/b.png.tmp".
        String tmpPath = filePath + ".tmp";
        // Removes any old file first, so a failed rename or decode leaves no earlier image at
        // filePath.
        FileUtil.deleteFile(filePath);

        UrlRequest request = new UrlRequest(entry.url);
        FileDownloadListener downloadListener = new FileDownloadListener(filePath + ".tmp");

        Bitmap bitmap = null;
        try {
            HttpClientExecutor.downloadInCurrThread(request, downloadListener);
        } catch (Exception e) {
            FileUtil.deleteFile(tmpPath);
            return null;
        }

        // The listener records failures to open, write or close the file; any of them discards the
        // temporary file and returns null.
        if (downloadListener.hasFailed()) {
            FileUtil.deleteFile(tmpPath);
            return null;
        }

        boolean success = FileUtil.rename(tmpPath, filePath);
        if (success) {
            // A scaled decode is used only when both requested dimensions are positive. display
            // passes -1 and -1, so it always gets a full decode.
            if (entry.reqWidth > 0 && entry.reqHeight > 0) {
                bitmap = BitmapUtil.decodeScaledFile(entry.filePath, entry.reqWidth, entry.reqHeight);
                // 缩略图在这里
            } else {
                bitmap = BitmapUtil.decodeFileSimple(entry.filePath);
                // 原图在这里
            }
        }
        // Null here means the rename or the decode failed; DecodeTask then counts an attempt.
        return bitmap;
    }

    public void display(ImageView imageView, int defResId, int errResId, String url) {
        if (imageView == null) {
            return;
        }
        // Passes no tag, file path or callback, so load derives the file path from the URL.
        load(imageView.getContext(), imageView, defResId, errResId, null, url, null, null, -1, -1);
    }

    public void load(Context context, ImageView imageView, int defResId, int errResId, String tag, String url, String filePath, LoadCallback callback, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(url)) {
            showPlaceholder(imageView, errResId, tag, callback);
            return;
        }

        // A memory hit is shown synchronously on the calling thread, without touching the pool or
        // the disk.
        Bitmap bitmap = getFromMemory(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            showBitmap(imageView, bitmap, tag, callback);
            return;
        }

        //全局公用图片的url作为本地文件的名字存起来
        if (TextUtils.isEmpty(filePath)) {
            // With storage permission the file goes under StoragePaths.imageCacheDir, otherwise
            // under StoragePaths.imgDir. In both cases it is named by AppUtil.getFileName(url), so
            // the same URL reuses the same file across calls.
            if (PermissionUtil.hasStoragePermission()) {
                filePath = StoragePaths.imageCacheDir + AppUtil.getFileName(url);
            } else {
                filePath = StoragePaths.imgDir + AppUtil.getFileName(url);
            }
        }

        // Storage checks come before any request is built. Without a card, or when
        // hasEnoughSpace(1048576L) is false, the view gets the error image and onFailed, and
        // nothing is submitted.
        if (!SDCardUtil.hasSDCard()) {
            if (!sdWarningShown) {
                sdWarningShown = true;
                ToastUtil.show(ResourceIds.StringIds.noSdCardTip);
            }
            showPlaceholder(imageView, errResId, tag, callback);
            return;
        } else if (!SDCardUtil.hasEnoughSpace(1048576L)) {
            ToastUtil.show(ResourceIds.StringIds.sdCardSpaceNotEnoughTip);
            showPlaceholder(imageView, errResId, tag, callback);
            return;
        }

        ImageRequest entry = new ImageRequest(context, imageView, reqWidth, reqHeight, tag, url, filePath, callback);
        entry.errResId = errResId;
        // default image
        if (imageView != null && defResId > 0) {
            imageView.setImageResource(defResId);
        }

        //lock in
        if (!inFlight.containsKey(url)) {
            inFlight.put(url, entry);
            submit(entry);
        } else {
            LogUtil.d(TAG, "loading:" + tag);
            List<ImageRequest> lst = pendingRequests.get(url);
            if (lst == null) {
                lst = new ArrayList<ImageRequest>();
            }
            lst.add(entry);
            pendingRequests.put(url, lst);
        }
    }

    /**
     * Sets the error image only for a positive resource id, but always calls onFailed when a
     * callback is present.
     */
    private void showPlaceholder(ImageView view, int resId, String tag, LoadCallback cb) {
        if (view != null && resId > 0) {
            view.setImageResource(resId);
        }

        if (cb != null) {
            cb.onFailed(view, tag);
        }
    }

    private void showBitmap(ImageView view, Bitmap bitmap, String tag, LoadCallback cb) {
        // Does nothing at all, including no callback, when the bitmap is null or recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }

        if (cb != null) {
            if (bitmap != null) {
                cb.onLoaded(view, bitmap, tag);
            } else {
                cb.onFailed(view, null);
            }
        }
    }

    //锁！
    private synchronized void submit(ImageRequest entry) {
        // Synchronized on the loader, so filling in the tag and path and calling execute happen as
        // one step per request.
        if (TextUtils.isEmpty(entry.filePath)) {
            entry.filePath = StoragePaths.imageCacheDir + AppUtil.getFileName(entry.filePath);
        }

        if (TextUtils.isEmpty(entry.tag)) {
            // An empty tag becomes the MD5 of the URL. The rejection handler uses that tag as the
            // queuedTasks key, so two untagged requests for one URL share a key.
            entry.tag = MD5Util.getMd5(entry.url);
        }

        // 通过threadpool掌控线程数量
        DecodeTask task = new DecodeTask(entry);
        executor.execute(task);
    }

    /**
     * A hit is removed and reinserted, which moves it to the most recent end. A reference whose
     * bitmap was cleared or recycled is dropped from the map and reported as a miss.
     */
    private Bitmap getFromMemory(String URL) {
        Bitmap bitmap = null;
        synchronized (memoryCache) {
            SoftReference<Bitmap> ref = memoryCache.get(URL);
            if (ref != null) {
                if ((bitmap = ref.get()) != null && !bitmap.isRecycled()) {
                    memoryCache.remove(URL);
                    //add first
                    memoryCache.put(URL, ref);
                    return bitmap;
                }
                memoryCache.remove(URL);
            }
        }
        return null;
    }

    private void putToMemory(String URL, Bitmap bitmap) {
        synchronized (memoryCache) {
            // The cache holds only a soft reference, so it never keeps a bitmap alive by itself. A
            // later put for the same URL replaces the entry.
            SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
            memoryCache.put(URL, ref);
        }
    }

    /*
    下载任务，实现Runnable接口，供线程池使用
     */
    private class DecodeTask implements Runnable {

        ImageRequest entry;

        public DecodeTask(ImageRequest entry) {
            this.entry = entry;
        }

        @Override
        public void run() {

            // Records whether the disk copy was usable; it stays true when the file is missing,
            // empty or fails to decode.
            boolean shouldDownload = true;

            File file = new File(entry.filePath);
            if (file.exists() && file.length() > 0) {
                Bitmap bitmap = null;
                // 优先使用缩略图
                if (entry.reqWidth > 0 && entry.reqHeight > 0) {
                    bitmap = BitmapUtil.decodeScaledFile(entry.filePath, entry.reqWidth, entry.reqHeight);
                } else {
                    bitmap = BitmapUtil.decodeFileSimple(entry.filePath);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    putToMemory(entry.url, bitmap);  //内存缓存
                    entry.bitmap = bitmap;
                    deliver(entry);
                    shouldDownload = false;
                }
            }

            if (shouldDownload) {
                // 在执行下载，网络下载
                Bitmap bitmap = downloadBitmap(entry);
                if (bitmap != null && !bitmap.isRecycled()) {
                    putToMemory(entry.url, bitmap); // 内存缓存了图片
                    entry.bitmap = bitmap;
                    deliver(entry);
                } else {

                    // The retry decision runs on uiHandler. canRetry allows attempts up to 3 after
                    // each increment, so a URL that keeps failing is tried 4 times. Attempts reach
                    // 1, 2 and 3 with a resubmit each, and at 4 the request is delivered with a
                    // null bitmap, which shows the error image.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 图片加载失败，还是有机会重试
                            entry.incrementAttempts();
                            if (entry.canRetry()) {
                                executor.execute(DecodeTask.this);
                            } else {
                                deliver(entry);
                            }
                        }
                    });

                }
            }

            // 尝试将queueTasks中的任务拿出来，执行
            if (!executor.isShutdown() && executor.getQueue().size() == 0) {
                if (queuedTasks.size() > 0) {
                    Iterator<Map.Entry<String, DecodeTask>> itr = queuedTasks.entrySet().iterator();
                    DecodeTask task = itr.next().getValue();
                    itr.remove();
                    executor.execute(task);
                }
            }
        }
    }

    /**
     * Request for the image URL exactly as given, with an empty GET parameter string.
     */
    static class UrlRequest extends BaseRequestPackage {

        private String url;

        public UrlRequest(String url) {
            this.url = url;
        }

        @Override
        public String getBaseUrl() {
            return url;
        }

        @Override
        public int getRequestType() {
            return 1;
        }

        @Override
        public String getGetRequestParams() {
            return "";
        }
    }

    //记录客户端（View）的引用，方便之后与图片对应
    class ImageRequest {

        /**
         * Limit checked by canRetry against attempts, which starts at 0.
         */
        private static final int MAX_RETRY_TIMES = 3;
        private ImageView view;
        private int reqWidth;
        private int reqHeight;
        private String tag;
        private String url;
        private String filePath;
        private LoadCallback callback;

        /**
         * Error image id, set by load after construction rather than through the constructor.
         */
        private int errResId;
        private int attempts;

        /**
         * Filled in by the worker thread before deliver; null means the load failed.
         */
        private Bitmap bitmap;

        public ImageRequest(Context context, ImageView view, int reqWidth, int reqHeight, String tag, String url, String filePath, LoadCallback callback) {
            this.view = view;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
            this.tag = tag;
            this.url = url;
            this.filePath = filePath;
            this.callback = callback;
        }

        public boolean canRetry() {
            return attempts <= MAX_RETRY_TIMES;
        }

        public void incrementAttempts() {
            attempts++;
        }

    }

    //当图片加载完毕时的回调，会在UI线程里面运行
    public interface LoadCallback {

        /**
         * The third argument receives the request tag. For a submitted request with no tag from
         * load, this is the MD5 of the URL.
         */
        public void onLoaded(ImageView view, Bitmap bitmap, String url);

        /**
         * For failures before submission, this gets the tag passed to load, which may be null.
         */
        public void onFailed(ImageView view, String url);
    }

    /**
     * 下载监听器，记录下载相应报文的数据流向一个文件，供解码出图片
     */
    static class FileDownloadListener implements HttpClientExecutor.IDownloadListener {

        /**
         * Stays null when the constructor failed; writes then throw, and the exception is recorded
         * as a failure.
         */
        private FileOutputStream out;
        private boolean failed;

        /**
         * Creates missing parent directories and the file, then opens it for overwrite. Any
         * exception sets failed, so downloadBitmap discards the result.
         */
        FileDownloadListener(String filePath) {
            try {
                File outfile = new File(filePath);
                if (!outfile.exists()) {
                    File parentDir = outfile.getParentFile();
                    if (!parentDir.exists()) {// 父目录不能创建文件，所以如果文件不存在就有可能没有目录或者是文件
                        parentDir.mkdirs();
                    }
                    outfile.createNewFile();
                }
                out = new FileOutputStream(outfile);
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }
        }

        boolean hasFailed() {
            return failed;
        }

        @Override
        public void onError(Exception e) {
            failed = true;
            e.printStackTrace();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onFinished() {
            // A failing close also marks the download as failed.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(byte[] buf, int flag, int length, int total) {
            // Writes length bytes from buf starting at index flag; total is not used.
            try {
                out.write(buf, flag, length);
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }
        }

    }


}

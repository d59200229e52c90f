/*
 * Buffers stat events and drives their saving and upload on a single background HandlerThread.
 * init copies the config into TagentInfo, the model and the uploader, and only its first call
 * takes effect. After that, onEvent posts work that flattens each event map into a "key=value`"
 * string and counts repeats in TagentCache. A full cache or a forced event posts FlushRunnable
 * jobs, and other events arm a delayed flush. The manager and TagentModel both listen to the
 * uploader, and on success the manager records an "upload" monitor event carrying the content
 * count.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.EventLogStore;
import com.elsavia.tool.PreferencesHolder;

import java.util.HashMap;

public class TagentManager implements TagentApi, TagentModel.ModelCallback, TagentUploader.Options, TagentUploader.UploadListener {

    TagentCache cache;
    TagentModel model;
    int cacheLimit;
    long delaySeconds;
    Context context;
    TagentUploader uploader;
    private boolean initialized;
    Handler handler;
    /**
     * firstRun is volatile and mirrors the persisted preference that is read at the end of the
     * constructor.
     */
    volatile boolean firstRun;
    private HandlerThread workerThread;
    /**
     * onEvent posts this with a delay and removes it whenever a new event arrives, so this level-1
     * flush runs only after delaySeconds pass without a new event.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            TagentManager.this.scheduleFlush(1);
        }
    };

    public TagentManager(Context ctx, Encryptor encryptor) {
        this.initialized = false;
        this.firstRun = true;
        this.context = ctx;
        // Event handling and flush jobs all go through this one looper, so they run one at a time
        // in the order they were posted.
        this.workerThread = new HandlerThread("TagentManager", 0);
        this.workerThread.start();
        this.handler = new Handler(this.workerThread.getLooper());
        this.cache = new TagentCache();
        this.model = new TagentModel(ctx, encryptor);
        this.uploader = new TagentUploader(encryptor);
        // Both this manager and the model receive upload results: the model deletes or forgets its
        // files, and the manager reports the success as an event.
        this.uploader.addListener(this);
        this.uploader.addListener(this.model);
        this.model.listener = this;
        this.uploader.options = this;
        // The default is true, so a fresh install starts in the first-run state until
        // consumeFirstRun clears the flag.
        this.firstRun = PreferencesHolder.getPreferences(ctx).getBoolean("cf79c465b621", true);
    }

    // Clears the persisted first-run flag; true only on that first call when running on Android 10+ without an OAID.
    static boolean consumeFirstRun(TagentManager manager) {
        boolean result = false;
        if(manager.firstRun) {
            manager.firstRun = false;
            PreferencesHolder.getPreferences(manager.context).edit().putBoolean("cf79c465b621", false).apply();
            // The flag is cleared before this check, so on Android below 10, or with an OAID
            // present, the first call still uses up the flag and returns false.
            if(Build.VERSION.SDK_INT >= 29 && TextUtils.isEmpty(TagentTool.getOaid(manager.context))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void init(Context ctx, TagentConfig config) {
        // A second init is ignored, so the first config's host, limits and app details stay in
        // force.
        if(this.handler != null && !this.initialized) {
            if(LogConfig.enabled) {
                Log.d("TagentManager", config.toString());
            }

            // TagentInfo.init runs before the setters, and the setters overwrite static fields
            // that are shared across the whole process.
            this.model.maxAgeSeconds = config.maxAgeSeconds;
            this.uploader.host = config.host;
            this.uploader.context = ctx;
            TagentInfo.init(ctx);
            TagentInfo.setAppId(config.appId);
            TagentInfo.setAppName(config.appName);
            TagentInfo.setAppChannel(config.appChannel);
            TagentInfo.setUserId(config.userId);
            TagentInfo.setSdkVersion(config.sdkVersion);
            this.cacheLimit = config.cacheLimit;
            this.delaySeconds = config.delaySeconds;
            if(LogConfig.enabled) {
                // EventLogStore gets its directory only when logging is on, which matches the
                // counters below that also run only then.
                EventLogStore.setBaseDir(ctx);
            }

            this.initialized = true;
        }
    }

    @Override
    public final void onEvent(final String type, final HashMap<String, String> kvs) {
        // Events that arrive before init, or when there is no handler, are dropped without being
        // queued.
        if(this.handler != null && this.initialized) {
            // Every event but an upload report is flushed right away; the report waits for the
            // next flush, so it does not start an upload of its own.
            final boolean force = !"upload".equals(type);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if(LogConfig.enabled) {
                        EventLogStore.addToCounter("on_event.log", 1);
                    }

                    // A null map is only logged, and removeCallbacks is skipped as well, so an
                    // already pending delayed flush stays armed.
                    if(TagentManager.this.handler != null && kvs != null) {
                        // Cancelling the pending delayed flush first means a burst of events
                        // pushes the flush later instead of stacking several flushes.
                        TagentManager.this.handler.removeCallbacks(TagentManager.this.flushTask);
                        TagentCache eventCache = TagentManager.this.cache;
                        StringBuilder keyBuilder = new StringBuilder();
                        if(kvs != null && !kvs.isEmpty()) {
                            // A map {ev_ct=monitor} becomes "ev_ct=monitor`", with keys in HashMap
                            // iteration order. Null values become empty strings, and an empty map
                            // gives an empty key that is not counted.
                            for(String key : kvs.keySet()) {
                                keyBuilder.append(key);
                                keyBuilder.append("=");
                                String value = kvs.get(key);
                                if(kvs.get(key) == null) {
                                    value = "";
                                }

                                keyBuilder.append(value);
                                keyBuilder.append("`");
                            }
                        }
                        else if(LogConfig.enabled) {
                            Log.e("TagentCache", "kvs empty");
                        }

                        String cacheKey = keyBuilder.toString();
                        if(!TextUtils.isEmpty(cacheKey)) {
                            // Identical events are not stored twice; the same key bumps a counter,
                            // so three identical events leave one entry with a count of 3.
                            if(eventCache.counts.containsKey(cacheKey)) {
                                int count = eventCache.counts.get(cacheKey);
                                eventCache.counts.put(cacheKey, count + 1);
                            }
                            else {
                                eventCache.counts.put(cacheKey, 1);
                            }

                            if(LogConfig.enabled) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(cacheKey);
                                sb.append("ev_vl=");
                                sb.append(String.valueOf(eventCache.counts.get(cacheKey)));
                                Log.d("TagentCache", sb.toString());
                            }
                        }
                        else if(LogConfig.enabled) {
                            Log.e("TagentCache", "cache key empty");
                        }

                        // Forced events queue both flush levels; an upload report is only saved
                        // once the cache is full.
                        if(eventCache.counts.size() >= TagentManager.this.cacheLimit || force) {
                            // The limit counts distinct keys, not events, so with cacheLimit 0
                            // every event takes this branch.
                            TagentManager.this.scheduleFlush(1);
                            if(force) {
                                TagentManager.this.scheduleFlush(2);
                            }
                        }
                        else if(TagentManager.this.handler != null && !type.equals("model") && !type.equals("upload")) {
                            TagentManager.this.handler.postDelayed(TagentManager.this.flushTask, TagentManager.this.delaySeconds * 1000L);
                        }
                    }
                    else if(LogConfig.enabled) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("handler is null ? ");
                        sb.append(TagentManager.this.handler == null);
                        Log.e("TagentManager", sb.toString());
                        sb = new StringBuilder();
                        sb.append("values is null ? ");
                        sb.append(kvs == null);
                        Log.e("TagentManager", sb.toString());
                    }
                }
            });
        }
    }

    public final void scheduleFlush(int level) {
        // Flush requests before init are dropped. Each call posts a new FlushRunnable, so repeated
        // calls queue repeated flushes.
        if(this.handler == null || !this.initialized) {
            return;
        }

        this.handler.post(new FlushRunnable(this, level));
    }

    /**
     * A failed upload adds nothing here; the model's own onFailure forgets its file list.
     */
    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(int contentCount) {
        // rst=1 and size report the success and the number of uploaded contents. With logging on,
        // the debug counters are attached only when saves are not fewer than reads. The counters
        // are then written to upl_suc.log and reset, and the event counter is set to the current
        // cache size.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("rst", "1");
        extra.put("size", String.valueOf(contentCount));
        if(LogConfig.enabled) {
            int eventCount = EventLogStore.readOnEventCount();
            int saveCount = EventLogStore.readSaveFileCount();
            int getCount = EventLogStore.readGetFileCount();
            int cacheCount = this.cache.size();
            StringBuilder sb = new StringBuilder();
            sb.append("event count ");
            sb.append(eventCount);
            sb.append(" save count ");
            sb.append(saveCount);
            sb.append(" get count ");
            sb.append(getCount);
            sb.append("cache count ");
            sb.append(cacheCount);
            Log.d("TagentManager", sb.toString());
            if(saveCount >= getCount) {
                extra.put("ev_cnt", String.valueOf(eventCount));
                extra.put("sv_cnt", String.valueOf(saveCount));
                extra.put("get_cnt", String.valueOf(getCount));
                extra.put("cch_cnt", String.valueOf(cacheCount));
                sb = new StringBuilder();
                sb.append(eventCount);
                sb.append(",");
                sb.append(saveCount);
                sb.append(",");
                sb.append(getCount);
                sb.append(",");
                sb.append(cacheCount);
                EventLogStore.appendRecord("upl_suc.log", sb.toString());
            }

            EventLogStore.writeCount("on_event.log", cacheCount);
            EventLogStore.writeCount("save_file.log", 0);
            EventLogStore.writeCount("get_file.log", 0);
        }

        extra.put("ev_ct", "monitor");
        extra.put("ev_ac", "upSuc");
        // The report is not forced, so it rides along with the next flush. It schedules a level-1
        // flush only when the cache has reached its limit.
        this.onEvent("upload", extra);
    }
}

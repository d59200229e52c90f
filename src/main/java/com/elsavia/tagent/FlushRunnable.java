package com.elsavia.tagent;

import com.elsavia.tagent.monitor.EventCounter;

import java.util.List;
import java.util.Map;

/**
 * Runs on the manager's worker thread. Level 1 writes the counted events to a new encrypted .ta
 * file, one "key=value`...ev_vl=count" line per distinct event; level 2 uploads the stored files.
 */
final class FlushRunnable implements Runnable {
    private final TagentManager manager;
    private final int level;

    FlushRunnable(TagentManager manager, int level) {
        this.manager = manager;
        this.level = level;
    }

    @Override
    public void run() {
        if (level == 1) {
            saveCache();
        } else {
            upload();
        }
    }

    private void saveCache() {
        TagentCache cache = manager.cache;
        if (cache.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : cache.counts.entrySet()) {
            sb.append(entry.getKey()).append("ev_vl=").append(entry.getValue()).append("\n");
        }
        if (LogConfig.enabled) {
            EventCounter.saveTotalCount(cache.counts);
        }
        // The cache is kept when the file cannot be written, so the events go with the next flush.
        if (manager.model.saveData(manager.model.encryptor.encrypt(sb.toString()).getBytes())) {
            cache.counts.clear();
        }
    }

    private void upload() {
        // On the first run of Android 10+ without an OAID yet, the upload waits one delay so the
        // lines can carry it.
        if (TagentManager.consumeFirstRun(manager)) {
            manager.handler.postDelayed(new FlushRunnable(manager, 2), manager.delaySeconds * 1000L);
            return;
        }
        List<String> contents = manager.model.loadPendingUploads();
        if (contents == null || contents.isEmpty()) {
            return;
        }
        if (LogConfig.enabled) {
            EventCounter.saveParsedCount(contents);
        }
        manager.uploader.upload(manager.uploader.buildPayload(contents));
    }
}

/*
 * Keeps stat payloads as files in TagentTool's data directory and reloads them for upload.
 * saveData writes the given bytes to a new "<millis>.ta" file. loadPendingUploads scans the
 * directory, deletes files older than maxAgeSeconds, decrypts the rest and returns their text,
 * remembering which files it came from. The upload result closes the cycle: onSuccess deletes the
 * remembered files, while onFailure only forgets them so they are read again. loadPendingUploads
 * must run before the result callback that belongs to it, because both share the files list.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tool.GismLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TagentModel implements TagentUploader.UploadListener {

    private List<File> files;
    long maxAgeSeconds;
    ModelCallback listener;
    private List<String> contents;
    private Context context;
    Encryptor encryptor;

    public TagentModel(Context ctx, Encryptor security) {
        super();
        // 259200 seconds is three days; init replaces it with the config's maxAgeSeconds.
        this.maxAgeSeconds = 259200;
        this.context = ctx;
        // Copy-on-write lists let the for-each loops here run without
        // ConcurrentModificationException even if a list changes meanwhile.
        this.files = new CopyOnWriteArrayList<>();
        this.contents = new CopyOnWriteArrayList<>();
        this.encryptor = security;
    }

    private static File createFile(String dir) {
        long now = System.currentTimeMillis();
        // A clash within the same millisecond retries once with up to 999 ms added to the name,
        // and a second clash returns null.
        File file = new File(dir, String.valueOf(now) + ".ta");
        if(file.exists()) {
            if(LogConfig.enabled) {
                Log.e("TagentModel", "file already exist!!!");
            }

            file = new File(dir, String.valueOf(now + new Random().nextInt(1000)) + ".ta");
        }

        if(file.exists()) {
            if(LogConfig.enabled) {
                Log.e("TagentModel", "amazing, tagent file still already exist!!!");
            }
        }
        else {
            try {
                if(file.createNewFile()) {
                    return file;
                }

                if(LogConfig.enabled) {
                    Log.e("TagentModel", "create file fail!!!");
                }
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static byte[] readFile(File file) {
        // The whole file is read into one array sized by file.length(). A short first read is
        // topped up from the underlying stream in a loop until the remaining count reaches zero.
        int length = (int) file.length();
        byte[] data = new byte[length];
        byte[] buffer = new byte[length];
        BufferedInputStream bufferedStream = null;
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            bufferedStream = new BufferedInputStream(fileStream);
            int read = bufferedStream.read(data, 0, length);
            if(read < length) {
                int chunk;
                for(int remaining = length - read; remaining > 0; remaining -= chunk) {
                    chunk = fileStream.read(buffer, 0, remaining);
                    System.arraycopy(buffer, 0, data, length - remaining, chunk);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                bufferedStream.close();
                fileStream.close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    // File names are "<millis>.ta"; returns the time in seconds, or -2 if the name cannot be parsed.
    private static long parseTimestamp(String name) {
        try {
            // "5000.ta" splits into "5000" and gives 5 seconds, while a non-numeric name such as
            // "tmp.ta" throws and yields -2.
            String[] parts = name.split("\\.");
            if(parts != null && parts.length != 0) {
                return Long.parseLong(parts[0]) / 1000L;
            }

            if(LogConfig.enabled) {
                Log.e("TagentModel", name + " name invalid");
            }
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
        }

        return -2L;
    }

    @Override
    public final void onSuccess(int contentCount) {
        if(LogConfig.enabled) {
            Log.d("TagentModel", "onUploadSuccess");
        }

        // Deletes the files collected by the last loadPendingUploads, then empties the list so a
        // later success does not delete them again.
        if(this.files != null && !this.files.isEmpty()) {
            for(File file : this.files) {
                if(file != null) {
                    file.delete();
                }
            }
        }

        if(this.files != null) {
            this.files.clear();
        }
    }

    @Override
    public final void onFailure() {
        if(LogConfig.enabled) {
            Log.d("TagentModel", "onUploadFail");
        }

        // The files stay on disk, so the next scan reads and sends them again until they pass
        // maxAgeSeconds.
        this.files.clear();
    }

    final boolean saveData(byte[] data) {
        // Returns false when there is no directory, no new file could be created, or the write
        // fails, and true once the data is flushed.
        String dir = TagentTool.getDataDir(this.context);
        if(TextUtils.isEmpty(dir)) {
            Log.e("TagentModel", "save dir is empty!!!");
            return false;
        }

        File file = TagentModel.createFile(dir);
        if(file == null) {
            return false;
        }

        if(LogConfig.enabled) {
            StringBuilder sb = new StringBuilder("save to file ");
            sb.append(file.getName());
            Log.d("TagentModel", sb.toString());
        }

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bufferOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferOutputStream.write(data);
            bufferOutputStream.flush();
            return true;
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                bufferOutputStream.close();
                fileOutputStream.close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final List<String> loadPendingUploads() {
        String savePath = TagentTool.getDataDir(this.context);
        if(TextUtils.isEmpty(savePath)) {
            GismLogger.log("TagentModel", "save dir empty");
            return null;
        }

        List<File> expiredFiles = new ArrayList<>();
        // Both lists are reset on every scan, and the list returned is this live contents field,
        // so it reflects only the latest scan.
        this.contents.clear();
        this.files.clear();
        File saveDir = new File(savePath);
        File[] subFiles = saveDir.listFiles();
        // A missing directory makes listFiles return null, so the scan is skipped and an empty
        // list is returned.
        if(saveDir.exists() && subFiles != null) {
            long time = System.currentTimeMillis() / 1000;
            for(File file : subFiles) {
                String fileName = file.getName();
                long timeStamp = TagentModel.parseTimestamp(fileName);
                // Files whose names do not parse are skipped and left on disk.
                if(timeStamp != -2) {
                    long diff = time - timeStamp;
                    StringBuilder sb = new StringBuilder();
                    sb.append("stat time interval ");
                    sb.append(diff / 3600);
                    sb.append("h，stat time ");
                    sb.append(TagentTool.formatTime(timeStamp * 1000));
                    GismLogger.log("TagentModel", sb.toString());
                    // With the default 259200, a file written 345600 seconds (four days) ago is
                    // deleted, while one written 172800 seconds ago is read.
                    if(diff > this.maxAgeSeconds) {
                        sb = new StringBuilder();
                        sb.append("out of date ");
                        sb.append(fileName);
                        GismLogger.log("TagentModel", sb.toString());
                        expiredFiles.add(file);
                    }
                    else {
                        sb = new StringBuilder();
                        sb.append("begin upload ");
                        sb.append(fileName);
                        GismLogger.log("TagentModel", sb.toString());
                        byte[] bytes = TagentModel.readFile(file);
                        // The bytes become text in the platform charset and are then decrypted. A
                        // file that decrypts to empty is neither returned nor tracked, so a
                        // successful upload does not delete it.
                        String encryptedData = new String(bytes);
                        String decryptedData = this.encryptor.decrypt(encryptedData);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("decrypted upload content: ");
                        sb2.append(decryptedData);
                        GismLogger.log("TagentModel", sb2.toString());
                        if(!TextUtils.isEmpty(decryptedData)) {
                            this.contents.add(decryptedData);
                            this.files.add(file);
                        }
                        else {
                            sb2 = new StringBuilder();
                            sb2.append("get data from ");
                            sb2.append(fileName);
                            sb2.append(" fail!!!");
                            GismLogger.log("TagentModel", sb2.toString());
                        }
                    }
                }
            }

            // Expired files are deleted after the loop, whatever the later upload result turns out
            // to be.
            if(!expiredFiles.isEmpty()) {
                for(File expired : expiredFiles) {
                    expired.delete();
                }
            }
        }

        return this.contents;
    }

    public interface ModelCallback {
    }
}

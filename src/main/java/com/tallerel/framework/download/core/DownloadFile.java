/*
 * A mutable download record. Lombok generates a getter and setter for each field, except that the
 * final statis gets only a getter and delete is read through isDelete, which returns the int.
 */
package com.tallerel.framework.download.core;

import lombok.Getter;
import lombok.Setter;

/**
 * One download record, as the download table stores it.
 */
@Getter
@Setter
public class DownloadFile {
    /**
     * BaseDownloadService writes a record as WAITING, moves it to DOWNLOADING, and ends it
     * FINISHED or FAILED.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FAILED = 4;
    public static final int STATE_FINISHED = 5;

    private long id;
    private String key;
    private String resUrl;
    private String filePath;
    private String fileName;
    private long fileSize;
    private String mimeType;
    private int state;
    private long haveRead;
    private int classId;
    @Getter(lombok.AccessLevel.NONE)
    private int delete;
    private final Statis statis = new Statis();
    private String ext1, ext2, ext3, ext4, ext5, ext6, ext7, ext8;
    private String ext9, ext10, ext11, ext12, ext13, ext14, ext15, ext16;

    public int isDelete() {
        return delete;
    }

    @Getter
    @Setter
    public static class Statis {
        private long createTime;
    }
}

/*
 * Store of DownloadFile records, addressed by id, by key or by a where clause with arguments.
 * BaseDownloadService deletes by key before each insert and treats a negative insert id as
 * failure.
 */
package com.tallerel.framework.download.core;

import java.util.HashMap;
import java.util.List;

/**
 * Where the download records are kept.
 */
public interface IOperator {
    long insertFile(DownloadFile file);

    boolean updateFile(DownloadFile file);

    boolean updateFile(HashMap<String, Object> map, String where, String[] args);

    boolean deleteFile(long id);

    boolean deleteFile(String key);

    DownloadFile queryFile(long id);

    List<DownloadFile> queryFile(String where, String[] args);

    List<DownloadFile> queryFile(String where, String[] args, String orderBy);

    int getCount(String where, String[] args);
}

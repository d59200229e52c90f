package com.ralvenor.tzlibrary.utils.db.util;

/**
 * One locally cached game resource: where it lies ("assets" or "sdCard"), the hash the page asks
 * for, and the request path it answers.
 */
public class ResInfo {
    public String resPath;
    public String pathHash;
    public String resUrl;
}

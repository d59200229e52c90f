package com.baidu.xenv.b;

import java.security.MessageDigest;

final class Checksum {
    /**
     * The 16-byte MD5 digest of the data.
     */
    static byte[] compute(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }
}

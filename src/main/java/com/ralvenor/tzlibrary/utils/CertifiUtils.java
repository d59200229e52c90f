package com.ralvenor.tzlibrary.utils;

import com.lorvetor.sdk.util.Md5Util;

/**
 * The shell's name for the SDK's MD5 helper: CertifiUtils.md5(String) is Md5Util.md5, 32
 * lowercase hex characters.
 */
public class CertifiUtils extends Md5Util {
}

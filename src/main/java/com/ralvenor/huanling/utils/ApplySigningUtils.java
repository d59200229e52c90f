/*
 * Fingerprints an installed package by hashing its first signing certificate with MD5, read
 * through the package manager.
 */
package com.ralvenor.huanling.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class ApplySigningUtils {

    /**
     * The MD5 of the package's first signing certificate, as lowercase hex. Gives "" when the
     * package or its signature can't be read.
     */
    public static String getRawSignatureStr(Context context, String packageName) {
        try {
            // GET_SIGNATURES makes the package manager fill info.signatures. A package that isn't
            // installed throws NameNotFoundException, which the catch below turns into "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // There is no & 0xff here; for a byte, %02x still prints its unsigned value as two
                // digits, so -1 becomes "ff" and the 16 bytes give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

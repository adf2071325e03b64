/*
 * Finds the zip end-of-central-directory record by scanning backwards through the file's tail, and
 * returns the record's comment as UTF-8 text in an ApkInfo. The record is 22 bytes and ends with a
 * 16-bit little-endian comment length at offset 20, so at most 22 + 65535 bytes from the end need
 * reading.
 */
package com.velretia.sdk.util;

import com.velretia.sdk.util.apk.ApkInfo;

import java.io.RandomAccessFile;

/**
 * Reads the extra JSON appended to an APK as the zip end-of-central-directory comment.
 */
public class ApkReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /** The APK's extra info, or null when there is no comment or the file cannot be read. */
    public static ApkInfo read(String apkPath) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apkPath, "r");
            long length = file.length();
            // A file shorter than the largest possible record plus comment is read whole.
            int scan = (int) Math.min(length, EOCD_SIZE + 0xffff);
            byte[] tail = new byte[scan];
            file.seek(length - scan);
            file.readFully(tail);
            // Starts at the last offset where a record fits and moves back, so the match nearest
            // the end of the file wins.
            for (int i = scan - EOCD_SIZE; i >= 0; i--) {
                int comment = (tail[i + 20] & 0xff) | (tail[i + 21] & 0xff) << 8;
                // Both the signature and a comment that ends exactly at the end of the file must
                // match, so signature bytes inside a comment are not taken for the record.
                // Example: a 100-byte comment puts the record at scan - 122.
                if (readInt(tail, i) == EOCD_SIGNATURE && i + EOCD_SIZE + comment == scan) {
                    if (comment == 0) {
                        return null;
                    }
                    ApkInfo info = new ApkInfo();
                    info.extraJson = new String(tail, i + EOCD_SIZE, comment, "UTF-8");
                    return info;
                }
            }
            return null;
        } catch (Exception e) {
            // A missing or unreadable file is logged and gives null.
            Logger.info("read apk comment failed: " + e);
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static int readInt(byte[] b, int off) {
        // Little-endian, the byte order zip fields use.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }
}

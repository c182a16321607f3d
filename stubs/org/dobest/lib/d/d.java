// Replacement for the helper library's file helper: a file's text read and written, and b(url) a
// stable file-name key (MD5 hex) for a URL.
package org.dobest.lib.d;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class d {
    public d(Context context) {
    }

    /** The file's text, or null when it can't be read. */
    public String a(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public void a(String path, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Null for a null URL. */
    public static String b(String url) {
        if (url == null) return null;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return null;
        }
    }
}

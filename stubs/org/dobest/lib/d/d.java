// Replacement for the helper library's file helper: a file's text read and written, and b(url) a
// stable file-name key (MD5 hex) for a URL.
package org.dobest.lib.d;

import android.content.Context;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

public class d {
    public d(Context context) {
    }

    /** The file's text, or null when it can't be read. */
    public String a(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void a(String path, String text) throws IOException {
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Null for a null URL. */
    public static String b(String url) {
        if (url == null) return null;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return null;
        }
    }
}

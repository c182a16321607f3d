// Replacement for the helper library's downloader: a(url, file) fetches the URL into the file on a
// background thread and reports a(Object) done with the file's path, or a() failed.
package org.dobest.lib.net.onlineImag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class a_2 {
    public interface a_3 {
        void a();

        void a(Integer... i);

        void a(Object object);
    }

    private a_3 listener;

    public void a(a_3 listener) {
        this.listener = listener;
    }

    public void a(final String url, final String destFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // the file shows up only when complete
                File part = new File(destFile + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    out.close();
                    part.renameTo(new File(destFile));
                    listener.a(destFile);
                } catch (Exception e) {
                    part.delete();
                    listener.a();
                }
            }
        }).start();
    }
}

// Replacement for the helper library's picture saver: writes the bitmap as a new file in the
// SaveDIR folder off the main thread, adds it to the gallery, and reports its path and file Uri
// (or the failure) on the main thread. saveBitmap and the other save hand on to the one below.
package org.dobest.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
    public static void save(final Context context, final Bitmap bitmap, final SaveDIR dir,
                            final Bitmap.CompressFormat format, final OnSaveBitmapListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File folder = dir.dir(context);
                    folder.mkdirs();
                    final File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        if (!bitmap.compress(format, 95, out)) throw new IOException("compress failed");
                    } finally {
                        out.close();
                    }
                    MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveDone(file.getPath(), Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveFail(e);
                        }
                    });
                }
            }
        }).start();
    }

    public static void save(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                            final SaveDoneListener listener) {
        save(context, bitmap, dir, format, new OnSaveBitmapListener() {
            @Override
            public void onSaveDone(String filePath, Uri uri) {
                listener.onSaveDone(filePath, uri);
            }

            @Override
            public void onSaveFail(Exception e) {
                listener.onSavingException(e);
            }
        });
    }

    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                                  final OnSaveListener listener) {
        save(context, bitmap, dir, format, new OnSaveBitmapListener() {
            @Override
            public void onSaveDone(String filePath, Uri uri) {
                listener.onSaveDone(filePath, uri);
            }

            @Override
            public void onSaveFail(Exception e) {
                listener.onSaveFailed(e);
            }
        });
    }
}

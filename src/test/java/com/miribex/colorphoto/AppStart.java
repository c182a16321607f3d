package com.miribex.colorphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.miribex.libsquare.activity.LibSquareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric as its host: the manifest's launcher activity, created through
 * the manifest's Application, and writes its screen to target/screens/home.png; then README's
 * libsquare example on a picture, to target/screens/libsquare.png
 * (`mvn -B -q test -Pstart`; not part of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // the start page slides away in its first 1.1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        write(activity, "home");

        Intent square = new Intent(app, SquareActivity.class)
                .putExtra("SelectPicturePath", Screens.photo("photo.jpg", 600, 400));
        Activity editor = Robolectric.buildActivity(SquareActivity.class, square).setup().get();
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        write(editor, "libsquare");
    }

    /** README's libsquare example. */
    public static class SquareActivity extends LibSquareActivity {
        @Override
        public void onShareImpl(Bitmap bmp) {
        }

        @Override
        public void onBackImpl() {
            finish();
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File write(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + file.getAbsolutePath());
        return file;
    }
}

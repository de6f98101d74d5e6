/*
 * Runs the launcher screen on the host instead of a device. main() sets system properties before
 * JUnit runs Screen. Constant.base_url reads force11.port only once, when the class is first used,
 * so the port must be in place before the activity starts. The process exits with 0 on success;
 * otherwise it prints each failure's trace and exits with 1.
 */
package com.sp.force11;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sp.force11.Activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host's part only. Robolectric stands for the device; TestApp
 * creates the manifest's content providers and starts the backend stand-in (or uses the one on
 * the port given as first argument); the manifest's launcher activity is started and its screen
 * printed as text and written to target/start-screen.png.
 */
public class AppStart {
    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, so it is in place when the runner
        // sets up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            // The port given as the first argument replaces the 8080 default in Constant.base_url.
            System.setProperty("force11.port", args[0]);
            System.setProperty("force11.external", "true");
        }
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void launcher() throws Exception {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Runs the tasks posted during setup, so the printed and drawn screen includes them.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("Started " + activity.getClass().getSimpleName() + " against " + System.getProperty("force11.port"));
            print(root);
            // The bitmap takes the decor view's size. The qualifiers give 360 by 640 dp at xhdpi's
            // factor of 2, so the display is 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getPath());
        }

        private static void print(View view) {
            // A hidden view is skipped together with all of its children.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty text falls back to the hint, so empty input fields still print their
                // prompt.
                CharSequence s = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (s != null && s.length() > 0) System.out.println("  " + s);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
            }
        }
    }
}

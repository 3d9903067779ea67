package jp.co.caldeza.android.simgunm4gl;

import java.io.FileOutputStream;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not part of the test run: opens the launcher's activity as the launcher would, lets
 * the splash pass while frames are drawn, and writes the screen it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Screen rifle = new Screen(Robolectric.buildActivity(main, launch).setup().get());
        // 2.5 s at 50 frames a second: the splash waits 2 s, then fades for 150 ms.
        rifle.frames(125);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            rifle.shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

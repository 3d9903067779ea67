package jp.co.caldeza.android.simgunm4gl;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives a screen as a user does: touches land at a part's place on the screen, and each frame
 * draws the whole window once, as ViewRootImpl does, so every part steps once a frame.
 */
class Screen {
    final Activity activity;
    final View screen;
    /** What the last frame drew. */
    final Bitmap shot;
    private final Canvas canvas;

    Screen(Activity activity) {
        this.activity = activity;
        screen = activity.getWindow().getDecorView();
        shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(shot);
    }

    /** Opens the rifle screen on a device with Bluetooth on. */
    static Screen open() {
        return open(true);
    }

    /** Opens the rifle screen with the parts' shared state as a fresh start of the app has it. */
    static Screen open(boolean bluetooth) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        MyMagazineView.ammo = 30;
        MyMagazineView.loaded = MyMagazineView.load = MyMagazineView.extract = false;
        MyMagazineView.pull = MyMagazineView.push = false;
        MyMagazinecatchView.pull = MySlidestopView.pull = false;
        MyCockView.pull = MyCockView.push = MyCockView.fire = MyCockView.slidestop = MyCockView.slidereturn = false;
        MyHammerView.action(0, 0);
        MyHammerView.pull = false;
        MyTriggerView.pull = MyTriggerView.decock = false;
        MySafetyView.safety = 2;
        MySafetyView.pull = false;
        MyGlView.pull = false;
        MyGlView.loaded = true;
        MyGlammoView.extract = MyGlammoView.am_return = MyGltriggerView.pull = false;
        MyHintView.hint = true;
        MyModelView.model = true;
        MyBackgroundView.mode = 1;
        MyHintcircleView.magazine = MyHintcircleView.slide_stop = MyHintcircleView.safety = false;
        MyHintcircleView.slide = MyHintcircleView.hammer = MyHintcircleView.gl = false;
        for (Class<?> c : new Class<?>[] {MyExtractView.class, MyExtractView2.class, MyExtractView3.class,
                MyExtractView4.class, MyExtractView5.class, MyExtractView6.class, MyExtractView7.class, MyExtractView8.class}) {
            ReflectionHelpers.setStaticField(c, "extract_ammo", false);
            ReflectionHelpers.setStaticField(c, "start", false);
        }
        return new Screen(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    <T extends View> T part(int id) {
        return activity.findViewById(id);
    }

    /** Draws n frames, 20 ms apart. */
    Screen frames(int n) {
        for (int i = 0; i < n; i++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return this;
    }

    /** Draws one part once more and lists what it drew: bitmaps, and texts. */
    List<Object> drawn(int id) {
        List<Object> drawn = new ArrayList<>();
        part(id).draw(new Canvas(shot) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    /**
     * Draws one part once more and gives where each bitmap went: the canvas's matrix moved to the
     * bitmap's corner. Needs native graphics.
     */
    List<Matrix> placed(int id) {
        List<Matrix> placed = new ArrayList<>();
        part(id).draw(new Canvas(shot) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                Matrix at = getMatrix();
                at.preTranslate(left, top);
                placed.add(at);
            }
        });
        return placed;
    }

    Screen press(int id) {
        return touch(id, MotionEvent.ACTION_DOWN);
    }

    Screen release(int id) {
        return touch(id, MotionEvent.ACTION_UP);
    }

    Screen tap(int id) {
        return press(id).release(id);
    }

    /** Touches the screen at the middle of the part's bounds. */
    private Screen touch(int id, int action) {
        View part = part(id);
        int[] at = new int[2];
        part.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + part.getWidth() / 2f, at[1] + part.getHeight() / 2f, 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }
}

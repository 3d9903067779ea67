/*
 * Robolectric tests that drive the rifle screen through Screen, pressing parts and stepping
 * frames. They then check the static state the part views share, the sounds recorded by the shadow
 * SoundPool, and what parts draw. Each test starts from Screen.open, which resets that shared
 * state, so the order of the tests does not matter. loaded() adds one pull of the charging handle:
 * a round chambered, the hammer cocked and 29 rounds left. The frame counts decide how far each
 * animation has run when the asserts look, so changing a part's timing means changing these
 * counts.
 */
package jp.co.caldeza.android.simgunm4gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The charging handle, trigger, hammer and slide stop, and the rules that decide a shot. */
@RunWith(RobolectricTestRunner.class)
public class FiringTest {

    /** Opens the screen and works the charging handle once: a round chambered, the hammer cocked. */
    private static Screen loaded() {
        // Twenty frames cover the slide's full trip back and home, as the first test checks at
        // frame 4 and frame 20.
        return Screen.open().tap(R.id.cock).frames(20);
    }

    private static ShadowSoundPool sounds() {
        // soundPool is a static on MainActivity, so this is read only after a screen has been
        // opened.
        return shadowOf(MainActivity.soundPool);
    }

    @Test
    public void chargingHandleRunsTheSlideBackAndHomeCockingAndChambering() {
        // After four frames the slide is still mid-travel, so its offset is positive.
        Screen rifle = Screen.open().tap(R.id.cock).frames(4);
        MyCockView slide = rifle.part(R.id.cock);
        assertTrue(slide.x > 0);
        rifle.frames(16);
        assertEquals(0, slide.x);
        assertTrue(MyHammerView.getPull());
        assertTrue(MyMagazineView.getLoaded());
        // Chambering takes one round from the magazine: 30 become 29.
        assertEquals(29, MyMagazineView.getAmmo());

        // Again with a round chambered: that round is ejected whole and the next one chambered.
        rifle.tap(R.id.cock).frames(10);
        assertTrue(MyExtractView.getStart());
        assertTrue(MyExtractView.is_ammo);
        rifle.frames(10);
        assertTrue(MyMagazineView.getLoaded());
        // 29 minus the newly chambered round gives 28; the ejected live round does not go back
        // into the magazine.
        assertEquals(28, MyMagazineView.getAmmo());
    }

    @Test
    public void triggerFiresOnceAPressOnSemiAndWhileHeldOnFull() {
        Screen rifle = loaded();
        // The safety values used here are 0 safe, 1 semi and 2 full, which matches the lever order
        // that PartsTest checks starting from Screen.open's 2.
        MySafetyView.safety = 1;
        rifle.press(R.id.trigger).frames(1);
        assertTrue(sounds().wasResourcePlayed(R.raw.fire));
        Vibrator vibrator = (Vibrator) rifle.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Each shot must ask the vibrator for 50 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertTrue(MySmokeView.fire);
        rifle.frames(10);
        assertTrue(MyExtractView.getStart());
        // is_ammo false means a fired case, not a live round, was ejected.
        assertFalse(MyExtractView.is_ammo);
        assertTrue(MyMagazineView.getLoaded());
        assertEquals(28, MyMagazineView.getAmmo());
        // On semi, a release is needed between shots: the second press fires just once although it
        // is held for ten frames, taking 28 to 27.
        rifle.release(R.id.trigger).frames(1).press(R.id.trigger).frames(10).release(R.id.trigger).frames(1);
        assertEquals(27, MyMagazineView.getAmmo());

        MySafetyView.safety = 2;
        // On full, twelve held frames plus three after release take 27 to 23, so four rounds fire
        // while the trigger is held.
        rifle.press(R.id.trigger).frames(12).release(R.id.trigger).frames(3);
        assertEquals(23, MyMagazineView.getAmmo());
    }

    @Test
    @Config(qualifiers = "+tvdpi")
    public void everyEjectedCaseFallsAwayAndFreesItsViewAtAnyDensity() {
        Screen rifle = loaded();
        // Twenty-four frames of full auto eject enough rounds that all eight case views are in
        // flight at once.
        rifle.press(R.id.trigger).frames(24);
        for (Class<?> c : CASES) {
            assertTrue(c.getSimpleName(), ReflectionHelpers.<Boolean>getStaticField(c, "start"));
        }
        // Sixty frames after release let every case finish its fall and clear start.
        rifle.release(R.id.trigger).frames(60);
        for (Class<?> c : CASES) {
            assertFalse(c.getSimpleName(), ReflectionHelpers.<Boolean>getStaticField(c, "start"));
        }
    }

    /**
     * The same eight classes whose extract_ammo and start flags Screen.open resets.
     */
    private static final Class<?>[] CASES = {MyExtractView.class, MyExtractView2.class, MyExtractView3.class,
        MyExtractView4.class, MyExtractView5.class, MyExtractView6.class, MyExtractView7.class, MyExtractView8.class};

    @Test
    public void triggerFiresNothingOnSafeWithTheHammerDownOrWithNothingChambered() {
        Screen rifle = loaded();
        MySafetyView.safety = 0;
        // On safe the press changes nothing: the round stays chambered and the hammer stays
        // cocked.
        rifle.press(R.id.trigger).frames(5).release(R.id.trigger).frames(1);
        assertTrue(MyMagazineView.getLoaded());
        assertTrue(MyHammerView.getPull());

        MySafetyView.safety = 1;
        // Puts the hammer down while a round is still chambered, so the next press only clicks.
        MyHammerView.action(0, 0);
        rifle.frames(1).press(R.id.trigger).frames(5).release(R.id.trigger).frames(1);
        assertTrue(MyMagazineView.getLoaded());
        assertTrue(sounds().wasResourcePlayed(R.raw.clicking));

        // A cocked hammer falls on an empty chamber.
        MyMagazineView.loaded = false;
        // Mode 2 is the cocked position, as the hammer test below shows.
        MyHammerView.action(2, 0);
        rifle.frames(1).press(R.id.trigger).frames(5).release(R.id.trigger).frames(1);
        assertFalse(MyHammerView.getPull());
        assertTrue(sounds().wasResourcePlayed(R.raw.hammer_atack));
        // With nothing chambered no round leaves the magazine, so the count stays at 29.
        assertEquals(29, MyMagazineView.getAmmo());
        assertFalse(sounds().wasResourcePlayed(R.raw.fire));
    }

    @Test
    public void slideStopHoldsTheSlideAfterTheLastRoundAndReleasesItOnAFreshMagazine() {
        Screen rifle = Screen.open();
        // With one round, cocking chambers it and leaves the magazine empty.
        MyMagazineView.ammo = 1;
        rifle.tap(R.id.cock).frames(20);
        MySafetyView.safety = 1;
        // Firing the last round with the magazine empty leaves the slide held open and nothing
        // chambered.
        rifle.press(R.id.trigger).frames(4).release(R.id.trigger).frames(1);
        assertTrue(MySlidestopView.getPull());
        assertTrue(MyCockView.getSlidestop());
        assertFalse(MyMagazineView.getLoaded());

        // Seventy frames cover the drop and the seating of a full 30-round magazine; the slide
        // stays held until it is released.
        rifle.tap(R.id.magazine).frames(70);
        assertEquals(30, MyMagazineView.getAmmo());
        assertTrue(MySlidestopView.getPull());
        // Releasing the slide stop chambers a round, taking 30 to 29.
        rifle.tap(R.id.slidestop).frames(3);
        assertFalse(MySlidestopView.getPull());
        assertTrue(MyMagazineView.getLoaded());
        assertEquals(29, MyMagazineView.getAmmo());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hammerCocksInTwoStepsAndDecocksWithoutFiringUnlessOnSafe() {
        Screen rifle = loaded();
        // A cocked hammer is drawn turned 60 degrees.
        assertEquals(60, turn(rifle.placed(R.id.hammer).get(0)), 0.01);
        // Tapping a cocked hammer lowers it without firing: mode 0, angle 0, the round still
        // chambered and 29 left.
        rifle.tap(R.id.hammer).frames(15);
        assertEquals(0, MyHammerView.getMode());
        assertEquals(0, turn(rifle.placed(R.id.hammer).get(0)), 0.01);
        assertFalse(MyHammerView.getPull());
        assertFalse(MyTriggerView.pull);
        assertTrue(MyMagazineView.getLoaded());
        assertEquals(29, MyMagazineView.getAmmo());

        // Cocking takes two taps: the first stops at mode 1 and 20 degrees, the second reaches
        // mode 2.
        rifle.tap(R.id.hammer).frames(6);
        assertEquals(1, MyHammerView.getMode());
        assertEquals(20, turn(rifle.placed(R.id.hammer).get(0)), 0.01);
        rifle.tap(R.id.hammer).frames(8);
        assertEquals(2, MyHammerView.getMode());
        assertTrue(MyHammerView.getPull());

        MySafetyView.safety = 0;
        // On safe the tap leaves the hammer cocked and only brings up the hint.
        rifle.tap(R.id.hammer).frames(1);
        assertEquals(2, MyHammerView.getMode());
        assertTrue(rifle.drawn(R.id.hint_circle).contains("release safety-lever"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundCounterDrawsTheChamberedRoundAndTheRoundsLeft() {
        Screen rifle = loaded();
        MyAmmoView counter = rifle.part(R.id.ammo);
        List<Object> drawn = rifle.drawn(R.id.ammo);
        // The chambered round is drawn first with image3, then the 29 rounds left with image2, 30
        // bitmaps in all.
        assertEquals(counter.image3, drawn.get(0));
        assertEquals(29, Collections.frequency(drawn, counter.image2));
        assertEquals(30, drawn.size());
        // The top row: the chambered round, then a round every 12 dp.
        List<Matrix> placed = rifle.placed(R.id.ammo);
        // The step is 12 dp in pixels, truncated: 12 at density 1, so bitmap 14 sits at 168; at
        // density 2 it sits at 336.
        int step = (int) (12 * rifle.activity.getResources().getDisplayMetrics().density);
        for (int i = 1; i < 15; i++) {
            assertEquals(i * step, at(placed.get(i))[0], 0.01);
        }
    }

    /** The corner where a bitmap went. */
    private static float[] at(Matrix placed) {
        float[] corner = new float[2];
        // Mapping the origin through the matrix gives its translation, which is where the bitmap's
        // top-left corner landed.
        placed.mapPoints(corner);
        return corner;
    }

    /** How far a bitmap is turned, in degrees. */
    private static double turn(Matrix placed) {
        float[] v = new float[9];
        placed.getValues(v);
        // For a rotation times a uniform scale s, skewY is s·sin θ and scaleX is s·cos θ, so atan2
        // gives θ whatever s is; 60 degrees gives sin 60 and cos 60 times s, and back comes 60.
        return Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }
}

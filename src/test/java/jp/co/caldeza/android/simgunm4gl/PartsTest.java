/*
 * Robolectric tests for the rifle's other moving parts: the safety lever and selector, the
 * magazine and its catch, the stock and the grenade launcher. Each test opens a fresh screen
 * through Screen.open, taps a part, steps frames and checks the static flags and pixel offsets the
 * part views share. The frame counts decide how far each animation has run when the asserts look.
 */
package jp.co.caldeza.android.simgunm4gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The safety, magazine, stock and grenade launcher. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void safetyAndSelectorTurnTheLeverFullSemiSafeSemiFull() {
        Screen rifle = Screen.open();
        MySelecterView selector = rifle.part(R.id.selecter);
        // Starting from full (2), the taps alternate between the two parts: the safety goes to
        // semi 1, the selector to safe 0, the safety to 1, and the selector back to 2.
        int[] turns = {R.id.safety, R.id.selecter, R.id.safety, R.id.selecter};
        int[] positions = {1, 0, 1, 2};
        for (int i = 0; i < turns.length; i++) {
            int before = MySafetyView.getSafety();
            rifle.tap(turns[i]).frames(5);
            // Five frames in, the lever is still turning and the value is unchanged; twelve more
            // frames finish the turn.
            assertEquals(before, MySafetyView.getSafety());
            rifle.frames(12);
            assertEquals(positions[i], MySafetyView.getSafety());
        }
        assertTrue(rifle.drawn(R.id.selecter).contains(selector.image_f));
        // After safety is set directly, the next draw uses image_s, so the selector picks its
        // image from the current value each time it draws.
        MySafetyView.safety = 0;
        assertTrue(rifle.drawn(R.id.selecter).contains(selector.image_s));
    }

    @Test
    public void magazineAndItsCatchDropTheMagazineAndSeatAFullOne() {
        Screen rifle = Screen.open();
        MyMagazineView magazine = rifle.part(R.id.magazine);
        // Both the magazine and its catch must drop the magazine; ammo is refilled to 5 before
        // each so the drop to 0 shows.
        for (int part : new int[] {R.id.magazine, R.id.magazinecatch}) {
            MyMagazineView.ammo = 5;
            rifle.tap(part).frames(10);
            assertTrue(MyMagazineView.getPull());
            assertFalse(MyMagazineView.getPush());
            assertTrue(magazine.y > 0);
            // While the magazine is out the count reads 0; sixty more frames seat a full one with
            // 30.
            assertEquals(0, MyMagazineView.getAmmo());
            rifle.frames(60);
            assertEquals(0, magazine.y);
            assertEquals(30, MyMagazineView.getAmmo());
            assertFalse(MyMagazineView.getPull());
            assertFalse(MyMagazinecatchView.getPull());
        }
    }

    @Test
    public void stockExtendsStopByStopAndFoldsBackAfterTheFourth() {
        Screen rifle = Screen.open();
        MyStockView stock = rifle.part(R.id.stock);
        int last = 0;
        // Each of the four taps moves the stock one stop further out, and a fifth tap folds it
        // back to place 0 at x 0.
        for (int stop = 1; stop <= 4; stop++) {
            rifle.tap(R.id.stock).frames(12);
            assertEquals(stop, stock.place);
            assertTrue(stock.x > last);
            last = stock.x;
        }
        rifle.tap(R.id.stock).frames(12);
        assertEquals(0, stock.place);
        assertEquals(0, stock.x);
    }

    @Test
    public void launcherFiresItsShellOnceAndReloadsWhenOpened() {
        Screen rifle = Screen.open();
        // The launcher starts loaded because Screen.open sets MyGlView.loaded.
        rifle.press(R.id.gl_trigger).frames(1);
        assertTrue(MyGlfireView.fire);
        assertFalse(MyGlView.getLoaded());
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.gl_fire_noexp));
        rifle.release(R.id.gl_trigger).frames(2);

        // Empty: a dry click and the grenade hint.
        rifle.press(R.id.gl_trigger).frames(2).release(R.id.gl_trigger);
        assertFalse(MyGlfireView.fire);
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.clicking2));
        assertTrue(rifle.drawn(R.id.hint_circle).contains("change new grenade"));

        MyGlView barrel = rifle.part(R.id.gl);
        // Opening the launcher slides it out and extracts the shell; sixty frames later it is
        // closed and loaded again.
        rifle.tap(R.id.gl).frames(10);
        assertTrue(MyGlView.getPull());
        assertTrue(barrel.x > 0);
        assertTrue(MyGlammoView.getExtract());
        rifle.frames(60);
        assertFalse(MyGlView.getPull());
        assertEquals(0, barrel.x);
        assertTrue(MyGlView.getLoaded());
        rifle.press(R.id.gl_trigger).frames(1);
        assertTrue(MyGlfireView.fire);
    }

    @Test
    @Config(qualifiers = "+tvdpi")
    public void launcherReloadsAtAnyDensity() {
        Screen rifle = Screen.open();
        // Starts empty; seventy frames cover opening and closing at the fractional tvdpi density.
        MyGlView.loaded = false;
        rifle.tap(R.id.gl).frames(70);
        assertFalse(MyGlView.getPull());
        assertTrue(MyGlView.getLoaded());
    }
}

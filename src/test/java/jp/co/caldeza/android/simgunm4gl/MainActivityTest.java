/*
 * Robolectric tests of the rifle screen's layout and its controls that do not fire: hints, model,
 * wall, the frame-rate readout, the web button and exit. The last test covers the promotion
 * screen. Like the firing tests, they drive the activity through Screen and read the parts' static
 * state, along with shadows of started intents, dialogs and bitmaps. The splash and frame-rate
 * tests loop single frames until a clock passes a mark, because each frame advances the main
 * looper by 20 ms.
 */
package jp.co.caldeza.android.simgunm4gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The rifle screen's start, its buttons, and the way out to the promotion. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsEveryPartUnderTheSplashUntilItFadesAfterTwoSeconds() {
        // Taken before the screen opens, so the splash timing is measured from launch.
        long start = SystemClock.uptimeMillis();
        Screen rifle = Screen.open();
        Class<?>[] parts = {MyBackgroundView.class, MyTriggerView.class, MyHammerView.class, MyFireView.class,
            MySmokeView.class, MyGlfireView.class, MyMagazinecatchView.class, MyMagazineView.class,
            MyExtractView.class, MyExtractView2.class, MyExtractView3.class, MyExtractView4.class,
            MyExtractView5.class, MyExtractView6.class, MyExtractView7.class, MyExtractView8.class,
            MyCockView.class, MyGlammoView.class, MyGltriggerView.class, MyGlView.class, MyBaseView.class,
            MyStockView.class, MySafetyView.class, MySlidestopView.class, MyAmmoView.class, MyWallView.class,
            MyTargetView.class, MyMoreView.class, MyExitView.class, MySelecterView.class,
            MyPerformanceView.class, MyHintView.class, MyModelView.class, MyHintcircleView.class, ImageView.class};
        ViewGroup screen = (ViewGroup) rifle.part(R.id.background).getParent();
        // 35 children in all. The child at index i must have id R.id.background + i, so the
        // layout's ids have to be consecutive and in this order; adding or moving a view breaks
        // the check.
        assertEquals(parts.length, screen.getChildCount());
        for (int i = 0; i < parts.length; i++) {
            assertEquals(R.id.background + i, screen.getChildAt(i).getId());
            assertEquals(parts[i], screen.getChildAt(i).getClass());
        }
        // Every entry in MainActivity.sounds must hold a loaded sound id.
        for (int sound : MainActivity.sounds) {
            assertNotEquals(0, sound);
        }
        View splash = rifle.part(R.id.splash);
        // At 1.9 s after launch the splash is still visible, and by 2.4 s it is gone, which
        // brackets the two-second fade.
        while (SystemClock.uptimeMillis() < start + 1900) {
            rifle.frames(1);
        }
        assertEquals(View.VISIBLE, splash.getVisibility());
        while (SystemClock.uptimeMillis() < start + 2400) {
            rifle.frames(1);
        }
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void hintButtonTurnsHintsOffAndOnAndAHintShowsFor100Frames() {
        Screen rifle = Screen.open();
        // With the magazine empty, a trigger press brings up the magazine hint.
        MyMagazineView.ammo = 0;
        rifle.press(R.id.trigger).frames(1).release(R.id.trigger);
        assertTrue(rifle.drawn(R.id.hint_circle).contains("change new magazine"));
        // After 100 frames the hint flag clears and the circle draws nothing.
        rifle.frames(100);
        assertFalse(MyHintcircleView.magazine);
        assertTrue(rifle.drawn(R.id.hint_circle).isEmpty());

        // The hint button turns hints off, so the same empty-magazine press then draws nothing; a
        // second tap turns them back on.
        rifle.tap(R.id.hint).frames(1);
        assertFalse(MyHintView.getHint());
        rifle.press(R.id.trigger).frames(1).release(R.id.trigger);
        assertTrue(rifle.drawn(R.id.hint_circle).isEmpty());
        rifle.tap(R.id.hint).frames(1);
        assertTrue(MyHintView.getHint());
    }

    @Test
    public void modelButtonSwitchesEveryPartToItsOtherImageSetAndBack() {
        Screen rifle = Screen.open();
        int[][] parts = {{R.id.base, R.drawable.base, R.drawable.base_st},
            {R.id.cock, R.drawable.cock, R.drawable.cock_st},
            {R.id.hammer, R.drawable.hammer, R.drawable.hammer_st},
            {R.id.trigger, R.drawable.trigger, R.drawable.trigger_st},
            {R.id.magazine, R.drawable.magazine, R.drawable.magazine_st},
            {R.id.magazinecatch, R.drawable.magazinecatch, R.drawable.magazinecatch_st},
            {R.id.safety, R.drawable.safety, R.drawable.safety_st},
            {R.id.slidestop, R.drawable.slidestop, R.drawable.slidestop_st},
            {R.id.stock, R.drawable.stock, R.drawable.stock_st},
            {R.id.gl, R.drawable.gl, R.drawable.gl_st},
            {R.id.gl_trigger, R.drawable.gl_trigger, R.drawable.gl_trigger_st}};
        // Screen.open starts with model true, which is set 1. The first tap switches to set 2, the
        // _st images, and the second switches back; set also indexes each row of parts.
        for (int set : new int[] {2, 1}) {
            rifle.tap(R.id.model).frames(2);
            assertEquals(set == 1, MyModelView.getModel());
            for (int[] part : parts) {
                // The shadow's resource id shows which drawable the part's image field was decoded
                // from.
                Bitmap image = ReflectionHelpers.getField(rifle.part(part[0]), "image");
                assertEquals(part[set], shadowOf(image).getCreatedFromResId());
            }
        }
    }

    @Test
    public void wallButtonCyclesTheBackground() {
        Screen rifle = Screen.open();
        int[] walls = {R.drawable.base_wall2, R.drawable.base_wall3, R.drawable.base_wall4, R.drawable.base_wall};
        for (int i = 0; i < walls.length; i++) {
            rifle.tap(R.id.wall).frames(2);
            // The mode starts at 1 from Screen.open, and taps give 2, 3, 4, then 1 again; for
            // example, i = 0 gives mode 2 and base_wall2.
            assertEquals(i == 3 ? 1 : i + 2, MyBackgroundView.getMode());
            MyBackgroundView background = rifle.part(R.id.background);
            assertEquals(walls[i], shadowOf(background.image).getCreatedFromResId());
        }
    }

    @Test
    public void performanceButtonShowsTheFrameRateAndHidesItAgain() {
        // The rate is counted over a second of the wall clock.
        Screen rifle = Screen.open();
        // Frames are drawn until more than a second has passed on the wall clock, so one whole
        // counting period has elapsed before the readout is turned on.
        long second = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < second) {
            rifle.frames(1);
        }
        rifle.tap(R.id.performance).frames(1);
        List<Object> drawn = rifle.drawn(R.id.performance);
        // The second item drawn is the readout; the pattern requires a positive whole number with
        // no leading zero, followed by " FPS".
        String readout = (String) drawn.get(1);
        assertTrue(readout, readout.matches("[1-9][0-9]* FPS"));
        rifle.tap(R.id.performance).frames(1);
        // With the readout off, only one item is drawn.
        assertEquals(1, rifle.drawn(R.id.performance).size());
    }

    @Test
    public void moreButtonOpensTheWebPage() {
        // The tap queues an ACTION_VIEW intent, which the shadow records instead of starting it.
        Screen rifle = Screen.open().tap(R.id.more);
        Intent web = shadowOf(rifle.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://apps.example/simgun/", web.getDataString());
    }

    @Test
    public void exitAsksFirstThenLeavesForThePromotion() {
        Screen rifle = Screen.open().tap(R.id.exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Sim Gun", shadowOf(dialog).getTitle());
        // The negative button just dismisses the dialog, and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        rifle.frames(1);
        assertFalse(rifle.activity.isFinishing());

        rifle.tap(R.id.exit);
        // The positive button starts PromotionActivity and finishes the rifle screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rifle.frames(1);
        assertEquals(PromotionActivity.class.getName(),
            shadowOf(rifle.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rifle.activity.isFinishing());
    }

    @Test
    public void promotionButtonShowsItsPressedImageThenOpensTheMarket() {
        // PromotionActivity is wrapped in Screen directly, because open() builds only
        // MainActivity.
        Screen promotion = new Screen(Robolectric.buildActivity(PromotionActivity.class).setup().get());
        ImageView visit = promotion.part(R.id.pr_visit);
        promotion.press(R.id.pr_visit);
        // Pressing swaps in the pressed image, and the release starts the market intent.
        assertEquals(R.drawable.pr_visit2, shadowOf(visit.getDrawable()).getCreatedFromResId());
        promotion.release(R.id.pr_visit);
        Intent market = shadowOf(promotion.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:jp.co.caldeza.android.jungleruins", market.getDataString());

        // With no app for the link, the tap does nothing.
        shadowOf(promotion.activity.getApplication()).checkActivities(true);
        promotion.press(R.id.pr_visit).release(R.id.pr_visit);
        assertFalse(promotion.activity.isFinishing());
    }
}

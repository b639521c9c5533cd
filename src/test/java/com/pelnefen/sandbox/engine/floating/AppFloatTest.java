/*
 * Drives the floating panel over a guest through a Robolectric activity built from the guest's
 * launch intent, with the main looper's fake clock advanced by hand. launchGuest launches the tiny
 * guest and adds the float listener before the activity is built, and panelOf then takes the panel
 * as the decor view's last child. The first test goes through the hint, the exit dialog, the mode
 * switch, muting, the traditional bar and exit, then checks the lifecycle events the recorder
 * collected. The second removes the second view and checks that choosing mini keeps the first view
 * showing.
 */
package com.pelnefen.sandbox.engine.floating;

import static com.pelnefen.sandbox.SandboxTestSupport.TINY_PKG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelnefen.sandbox.SandboxTestSupport;
import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.tools.DensityUtils;

import net.dalvavo.zhidianshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The floating window over a guest app: an activity started with the guest's launch intent stands
 * for the guest, and the engine's component listeners hear its lifecycle as in a guest process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFloatTest {

    /**
     * Moves the main looper's fake clock forward by ms and runs every task due by then; idle(0)
     * runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Installs the guests, launches the tiny one with the float listener on and starts its activity. */
    private static ActivityController<Activity> launchGuest(Context context, List<String> events) throws Exception {
        SandboxTestSupport.installBoth(context);
        LSBEngine.get().launchApp(TINY_PKG, 0, SandboxTestSupport.recorder(events));
        // Runs the posted launch work, so the recorder's first event, "launched", comes before the
        // guest activity exists.
        idle(0);
        // Added before setup() builds the activity, so the listener hears that activity's
        // lifecycle from its creation on.
        LSBEngine.get().addComponentListener(new AppFloatLifecycleListener());
        ActivityController<Activity> guest = Robolectric.buildActivity(Activity.class, SandboxTestSupport.launchIntent(TINY_PKG, 0)).setup();
        // One second of fake time lets work posted during setup run before the panel is looked up.
        idle(1000);
        return guest;
    }

    /** The float panel is the last view added to the guest's window. */
    private static AppFloatPanel panelOf(Activity guest) {
        ViewGroup decor = (ViewGroup) guest.getWindow().getDecorView();
        // This holds only if nothing is added to the decor after the panel; any other last child
        // fails the cast.
        return (AppFloatPanel) decor.getChildAt(decor.getChildCount() - 1);
    }

    /**
     * A DOWN and an UP at the same view-local point, 50 ms apart, sent to one view, so the view
     * reads them as a tap and not as a drag.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void floatsOverTheGuestSwitchesMutesAndExits() throws Exception {
        Context context = SandboxTestSupport.start(null);
        List<String> events = new ArrayList<>();
        ActivityController<Activity> guest = launchGuest(context, events);
        AppFloatPanel panel = panelOf(guest.get());
        View mini = panel.findViewById(AppFloatPanel.VIEW_ID_FIRST);
        View traditional = panel.findViewById(AppFloatPanel.VIEW_ID_SECOND);
        View hint = panel.findViewById(AppFloatPanel.VIEW_ID_SIXTH);
        assertEquals(TINY_PKG, panel.getAppPkg());
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals(View.INVISIBLE, traditional.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());

        // Dismissing the hint removes its view from the panel and clears the static show-hint
        // flag, which both asserts check.
        hint.findViewById(R.id.know).performClick();
        assertNull(panel.findViewById(AppFloatPanel.VIEW_ID_SIXTH));
        assertFalse(AppFloatPanel.isShowFloatHint());

        View exitDialog = panel.findViewById(AppFloatPanel.VIEW_ID_FIFTH);
        // The point picks the action: a tap at (60, 14) on the mini view opens the exit dialog,
        // and a tap at (10, 10) later opens the mode switch.
        tap(mini, 60, 14);
        assertEquals(View.VISIBLE, exitDialog.getVisibility());
        // Choosing play only hides the dialog, and the guest activity keeps running.
        exitDialog.findViewById(R.id.play).performClick();
        assertEquals(View.GONE, exitDialog.getVisibility());
        assertFalse(guest.get().isFinishing());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A nonzero music volume is set first, so that the mute below has a sounding stream to
        // silence.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View modeSwitch = panel.findViewById(AppFloatPanel.VIEW_ID_THIRD);
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by CANCEL is not a tap, so the mode switch stays invisible until the
        // real tap at the same point.
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals(View.INVISIBLE, modeSwitch.getVisibility());
        tap(mini, 10, 10);
        assertEquals(View.VISIBLE, modeSwitch.getVisibility());
        // Mute silences the device's music stream and also sets the engine-wide muted flag.
        modeSwitch.findViewById(R.id.mute).performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(LSBEngine.get().isAllAppMutedLocal());
        // Switching to traditional swaps which of the two views is visible and sets the panel's
        // mode to MODE_SECOND.
        modeSwitch.findViewById(R.id.traditional).performClick();
        assertEquals(View.INVISIBLE, mini.getVisibility());
        assertEquals(View.VISIBLE, traditional.getVisibility());
        assertEquals(AppFloatPanel.MODE_SECOND, panel.getFloatMode());

        // This pause and resume give the second and third events in the final list: background,
        // then foreground.
        guest.pause();
        guest.resume();
        idle(1000);

        View icon = traditional.findViewById(R.id.icon_container);
        // The point lies one pixel inside the icon container's top-left corner, in the traditional
        // view's coordinates; it is tapped twice, one second apart.
        tap(traditional, icon.getLeft() + 1, icon.getTop() + 1);
        idle(1000);
        tap(traditional, icon.getLeft() + 1, icon.getTop() + 1);
        // the bar slides out past the edge at its full width, the icon stays in view
        assertEquals(DensityUtils.dpToPx(context, 119), traditional.getLayoutParams().width);
        idle(1000);

        exitDialog.setVisibility(View.VISIBLE); // as the traditional view's close shows it

        exitDialog.findViewById(R.id.exit).performClick();
        // Exit finishes the guest activity; the pause and destroy that follow give the last
        // background and terminated events.
        assertTrue(guest.get().isFinishing());
        guest.pause().stop().destroy();
        // The five events line up as the launch, the pause and resume, and then the final pause
        // and destroy.
        assertEquals("[launched com.example.tinygame 0, background com.example.tinygame 0, foreground com.example.tinygame 0, "
                + "background com.example.tinygame 0, terminated com.example.tinygame 0]", events.toString());
    }

    @Test
    public void modeSwitchWithoutTheSecondViewKeepsTheFirst() throws Exception {
        AppFloatPanel panel = panelOf(launchGuest(SandboxTestSupport.start(null), new ArrayList<>()).get());
        View mini = panel.findViewById(AppFloatPanel.VIEW_ID_FIRST);
        View modeSwitch = panel.findViewById(AppFloatPanel.VIEW_ID_THIRD);
        // The second view is removed before the mode switch is used, so choosing mini has no
        // second view to hide.
        panel.removeView(panel.findViewById(AppFloatPanel.VIEW_ID_SECOND));

        tap(mini, 10, 10);
        modeSwitch.findViewById(R.id.mini).performClick();
        // Without the second view, choosing mini only hides the switch, and the first view stays
        // visible.
        assertEquals(View.GONE, modeSwitch.getVisibility());
        assertEquals(View.VISIBLE, mini.getVisibility());
    }
}

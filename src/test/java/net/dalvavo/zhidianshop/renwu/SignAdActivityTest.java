/*
 * Checks the three-step sign-in screen opened from the task centre, and the reward screen whose
 * video also counts as a sign step. step clicks the sign button, settles, moves the server clock
 * 15 seconds past the task interval and returns the button's new text, so successive calls walk
 * through the steps. Streak and points are read back on the task centre screen, and signStep asks
 * the server directly for today's step count.
 */
package net.dalvavo.zhidianshop.renwu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import net.dalvavo.zhidianshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SignAdActivityTest extends TaskTestBase {

    private SignAdActivity open() throws Exception {
        RenwuActivity renwu = fromProfile(R.id.my_renwu, RenwuActivity.class);
        renwu.findViewById(R.id.renwu_user_sign_btn).performClick();
        return next(renwu, SignAdActivity.class);
    }

    private String step(SignAdActivity sign) throws Exception {
        sign.findViewById(R.id.cardView_sign_btn).performClick();
        settle();
        // Moving the clock after each step keeps the next click outside the 15-second interval.
        later(15);
        return text(sign, R.id.cardView_sign_btn_text);
    }

    private int signStep() throws Exception {
        return answer(api.getUserNowSignNumber()).get("data").getAsInt();
    }

    @Test
    public void threeStepsOnTwoDays() throws Exception {
        SignAdActivity sign = open();
        assertEquals("开始进行第一步任务", text(sign, R.id.cardView_sign_btn_text));
        assertEquals("开始进行第二步任务", step(sign)); // rewarded video
        assertEquals("开始进行第三步任务", step(sign)); // short-video task
        assertEquals("今天任务已全部完成", step(sign));
        // The progress text is read only after the main looper has run two seconds of delayed
        // work.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("100%", text(sign, R.id.progress_text));
        RenwuActivity renwu = fromProfile(R.id.my_renwu, RenwuActivity.class);
        assertEquals("今天已签到完成", text(renwu, R.id.renwu_user_sign_btn));
        // One full day gives a streak of 1.
        assertEquals("1", text(renwu, R.id.renwu_lianxu_sign));

        nextDay();
        sign = open();
        assertEquals("开始进行第一步任务", text(sign, R.id.cardView_sign_btn_text));
        step(sign);
        step(sign);
        assertEquals("今天任务已全部完成", step(sign));
        renwu = fromProfile(R.id.my_renwu, RenwuActivity.class);
        // A second full day the next day raises the streak to 2.
        assertEquals("2", text(renwu, R.id.renwu_lianxu_sign));
        assertEquals("20", text(renwu, R.id.renwu_now_integral));
        assertEquals("30", text(renwu, R.id.renwu_my_integral));
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        SignAdActivity sign = open();
        for (int i = 0; i < 3; i++) step(sign);
        // A fresh screen is built with no intent after all three steps are done, so the click
        // lands on a day that is already complete.
        sign = Robolectric.buildActivity(SignAdActivity.class).setup().get();
        sign.findViewById(R.id.cardView_sign_btn).performClick(); // tapped before the screen has loaded the step
        settle();
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        // Integral stays at 10, so the refused click added nothing.
        assertEquals(10, taskCentre().get("integral").getAsInt());
    }

    @Test
    public void aFailedSubmitLeavesAVideoForTheNextStep() throws Exception {
        SignAdActivity sign = open();
        // A daily task is recorded elsewhere between the request and its handling, so the submit
        // comes back with the interval refusal.
        clickThenElsewhere(sign.findViewById(R.id.cardView_sign_btn), () -> api.UserAddDailyTask("elsewhere", LON, LAT).execute());
        assertEquals("请15秒后继续任务", ShadowToast.getTextOfLatestToast());
        later(15);
        // After the wait the next step is still step two, so the failed submit did not advance the
        // count.
        assertEquals("开始进行第二步任务", step(sign));
    }

    @Test
    public void rewardActivityReportsItsVideoAsASignStep() throws Exception {
        // A reward screen that finishes means its video was accepted as a sign step, and signStep
        // then reads 1.
        assertTrue(rewardFinishes());
        assertEquals(1, signStep());
        nextDay();
        // The loop's update moves the clock 15 seconds after each reward, so all three rewards on
        // day two clear the interval.
        for (int i = 0; i < 3; i++, later(15)) assertTrue(rewardFinishes());
        assertEquals(3, signStep());
        assertFalse(rewardFinishes()); // a fourth step the same day is refused: the screen stays open
    }

    /**
     * Each call builds a fresh RewardActivity, and settle lets its request finish before
     * isFinishing is read.
     */
    private boolean rewardFinishes() throws Exception {
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
        settle();
        return reward.isFinishing();
    }
}

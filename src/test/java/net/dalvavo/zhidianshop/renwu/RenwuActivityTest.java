/*
 * Exercises the task centre screen reached from the profile tab: daily tasks, the reading task,
 * the 15-second gap between tasks, the three-a-day limit, and the sign-in strip's adapter. tap
 * clicks a view and then settles, so every assertion after it sees the server's answer and the
 * refreshed screen. Time moves on the server clock through later and nextDay from TaskTestBase.
 * Totals are read back from the server through taskCentre.
 */
package net.dalvavo.zhidianshop.renwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.renwu.RenwuCenterDataBeans.DataDTO.UserSignListDataDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RenwuActivityTest extends TaskTestBase {

    private RenwuActivity open() throws Exception {
        return fromProfile(R.id.my_renwu, RenwuActivity.class);
    }

    private void tap(RenwuActivity renwu, int id) throws Exception {
        renwu.findViewById(id).performClick();
        settle();
    }

    @Test
    public void dailyAndReadingTasksOnTwoDays() throws Exception {
        RenwuActivity renwu = open();
        assertEquals("已完成 0/3", text(renwu, R.id.renwu_daily_num));
        tap(renwu, R.id.meiri_task_btn);
        assertEquals("已完成 1/3", text(renwu, R.id.renwu_daily_num));
        // The reading task comes 15 seconds after the daily task, outside the interval.
        later(15);
        tap(renwu, R.id.renwu_yuedu);
        assertEquals("已完成 1/1", text(renwu, R.id.renwu_yuedu_num));
        // Integral is 10 after one daily and one reading task, so the reading task adds nothing to
        // it.
        assertEquals(10, taskCentre().get("integral").getAsInt());

        nextDay();
        renwu = open();
        // Ten points must print as plain "10".
        assertEquals("10", text(renwu, R.id.renwu_my_integral)); // stripTrailingZeros printed 1E+1
        assertEquals("已完成 0/3", text(renwu, R.id.renwu_daily_num));
        assertEquals("已完成 0/1", text(renwu, R.id.renwu_yuedu_num));
        tap(renwu, R.id.meiri_task_btn);
        assertEquals("已完成 1/3", text(renwu, R.id.renwu_daily_num));
        // Day two's daily task adds another 10: 10 + 10 = 20.
        assertEquals(20, taskCentre().get("integral").getAsInt());
        assertEquals(0, taskCentre().get("creditNum").getAsInt());
    }

    @Test
    public void insideTheIntervalAndAFourthDailyTaskAreRefused() throws Exception {
        RenwuActivity renwu = open();
        tap(renwu, R.id.meiri_task_btn);
        // Five seconds after the first task is inside the 15-second interval, so the second tap is
        // refused.
        later(5);
        tap(renwu, R.id.meiri_task_btn);
        assertEquals("请15秒后继续任务", ShadowToast.getTextOfLatestToast());
        // Three taps 15 seconds apart: the first two bring the count to 2/3 and 3/3, and the third
        // would be a fourth task that day and is refused, leaving 3 × 10 = 30 points.
        for (int i = 0; i < 3; i++) {
            later(15);
            tap(renwu, R.id.meiri_task_btn);
        }
        assertEquals("今日任务已完成", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成 3/3", text(renwu, R.id.renwu_daily_num));
        assertEquals(30, taskCentre().get("integral").getAsInt());
    }

    @Test
    public void aFailedSubmitLeavesAVideoForTheNextTry() throws Exception {
        RenwuActivity renwu = open();
        // The interval check has passed; the user's reading task is recorded elsewhere before the video's submit.
        clickThenElsewhere(renwu.findViewById(R.id.meiri_task_btn), () -> api.addCreditLog("elsewhere", LON, LAT).execute());
        assertEquals("请15秒后继续任务", ShadowToast.getTextOfLatestToast());
        // After the interval the same button still completes a task at 1/3, so the refused submit
        // cost the user nothing.
        later(15);
        tap(renwu, R.id.meiri_task_btn);
        assertEquals("已完成 1/3", text(renwu, R.id.renwu_daily_num));
    }

    @Test
    public void aSignDayHolderReusedForASignedDayLooksSigned() {
        // Gson reads this through fromJson leniently, which accepts the unquoted keys and single
        // quotes.
        List<UserSignListDataDTO> days = new Gson().fromJson("[{status:1,reward:5,day:'第1天'},{status:0,reward:6,day:'第2天'}]",
                new TypeToken<List<UserSignListDataDTO>>() {}.getType());
        UserSignAdapter adapter = new UserSignAdapter(days, app);
        UserSignAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 1);
        // Binding a signed day after an unsigned one on the same holder checks that the signed
        // background is set again, not left over from the earlier bind.
        adapter.onBindViewHolder(holder, 0); // the strip's holder, recycled from an unsigned day
        // Drawables from the same resource share one constant state, so assertSame compares the
        // resource behind the background.
        assertSame(app.getDrawable(R.drawable.user_sign_radius).getConstantState(),
                holder.itemView.findViewById(R.id.qiandao_box).getBackground().getConstantState());
    }
}

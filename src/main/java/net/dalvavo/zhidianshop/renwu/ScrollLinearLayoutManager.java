/*
 * LinearLayoutManager that reports no scrolling in either direction, so the RecyclerView lays
 * items out but ignores drag gestures.
 */
package net.dalvavo.zhidianshop.renwu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

// 不可滑动的LinearLayoutManager(七日签到条)
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}

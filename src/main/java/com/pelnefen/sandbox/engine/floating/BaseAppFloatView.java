/*
 * Provides the shared behaviour of the draggable floating views: touch handling, edge-settling
 * requests, configuration tracking and a record of the activities the view serves. Every touch is
 * intercepted; a drag moves the view and a release without movement becomes an onTap call.
 * Settling to an edge is queued on a main-thread handler, so the latest request replaces a pending
 * one. Per-activity ActivityState entries hold a registration order plus visible and good flags,
 * which the lifecycle listener sets and queries. Subclasses supply layout, tap handling, state
 * refresh, closing and the settle animation.
 */
package com.pelnefen.sandbox.engine.floating;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pelnefen.sandbox.mirror.app.ActivityMirror;
import com.pelnefen.sandbox.mirror.content.IntentMirror;
import com.pelnefen.sandbox.app.client.ActivityManagerClient;
import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.tools.DragHelper;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseAppFloatView extends RelativeLayout implements View.OnSystemUiVisibilityChangeListener, DragHelper.Callback {
  /**
   * Distance in pixels the finger must travel from the down point before a gesture counts as a
   * drag.
   */
  protected float touchSlop;
  protected View touchView;
  protected View contentView;
  protected DragHelper scroller;
  protected boolean draggable;
  protected static final int MSG_SETTLE_EDGE = 100;
  protected static final int MSG_DIM = 101;
  /**
   * Runs on the main looper, so settles and dimming queued from any thread touch the view on the
   * UI thread.
   */
  protected Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SETTLE_EDGE: {
          // arg1 carries the skip-animation flag as 1 or 0, as packed by scheduleSettle.
          boolean trySkipAnimation = msg.arg1 == 1;
          settleToEdge(trySkipAnimation);
        }
        break;
        case MSG_DIM: {
          setAlpha(0.5f);
        }
        break;
      }
      super.handleMessage(msg);
    }
  };
  // 记录按下的点的位置
  protected PointF touchDownPoint = new PointF();
  // 是否发生了拖动
  protected boolean moved = false;
  /**
   * rotation and landscape are refreshed in onConfigurationChanged; systemUiVisibility is
   * refreshed in onSystemUiVisibilityChange, and updateLayout follows both.
   */
  protected int rotation;
  protected boolean landscape;
  protected int systemUiVisibility;
  protected RectF tempRect = new RectF();
  protected static final int STATE_IDLE = 0;
  protected static final int STATE_DOCKED = 1;
  protected static final int STATE_DRAGGING = 2;
  protected static final int STATE_LOCKED = 3;
  protected static final int STATE_HIDDEN = 4;
  /**
   * Starts as STATE_IDLE. LOCKED, HIDDEN and DOCKED make onTouchEvent swallow every event.
   */
  protected int state = 0;
  public BaseAppFloatView(Context context) {
    super(context);
  }
  public BaseAppFloatView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public BaseAppFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  public BaseAppFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
  /**
   * Calls prepareClose, then brings the engine context's own task to the front, then finishes
   * every recorded activity through its token.
   */
  public void dismissAll() {
    prepareClose();
    Context context = LSBEngine.get().getContext();
    ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Looks at up to 100 running tasks and relaunches only the first one whose top activity
    // belongs to the engine context's package.
    List<ActivityManager.RunningTaskInfo> tasks = activityMgr.getRunningTasks(100);
    for (ActivityManager.RunningTaskInfo task : tasks) {
      if (!task.topActivity.getPackageName().equals(context.getPackageName())) {
        continue;
      }
      Intent intent = new Intent();
      intent.setComponent(task.topActivity);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      // The extra flag call is made only when the mirror method exists on this platform.
      if (IntentMirror.setHwFlags != null) {
        IntentMirror.setHwFlags.call(intent, 16);
      }
      context.startActivity(intent);
      break;
    }
    // 依次关闭每个已记录的Activity
    for (Activity activity : activityStates.keySet()) {
      // Activities without a token are skipped.
      IBinder token = ActivityMirror.mToken.get(activity);
      if (token == null) {
        continue;
      }
      ActivityManagerClient.get().finishActivity(token);
    }
    // After clearing, hasActivities returns false and allActivitiesVisible returns true.
    activityStates.clear();
  }
  protected void showExitDialog() {
    // Requires this view's parent to be an AppFloatPanel that holds the exit dialog.
    View dialog = getPanel().findViewById(AppFloatPanel.VIEW_ID_FIFTH);
    if (dialog != null) {
      dialog.setVisibility(VISIBLE);
      getPanel().bringToFront();
    }
  }
  public boolean isDraggable() {
    return draggable;
  }
  public void setDraggable(boolean draggable) {
    this.draggable = draggable;
  }
  /**
   * Falls back to 0 while the view is detached; getParentHeight does the same.
   */
  protected float getParentWidth() {
    if (getParent() != null) {
      return ((View) getParent()).getWidth();
    } else {
      return 0;
    }
  }
  protected float getParentHeight() {
    if (getParent() != null) {
      return ((View) getParent()).getHeight();
    } else {
      return 0;
    }
  }
  /**
   * order is the registration sequence number. visible is set by the lifecycle listener (true
   * after pause, false after resume). good marks activities that have hosted the panel.
   */
  protected class ActivityState {
    public int order;
    public boolean visible;
    public boolean good;
  }
  /**
   * Weak keys let an activity's entry disappear once the activity is garbage-collected, even
   * without unregisterActivity.
   */
  protected WeakHashMap<Activity, ActivityState> activityStates = new WeakHashMap<>();
  protected int nextActivityOrder = 1;
  /**
   * Order numbers start at 1 and keep rising; re-registering a known activity keeps its original
   * order and flags.
   */
  public void registerActivity(Activity activity) {
    if (!activityStates.containsKey(activity)) {
      ActivityState state = new ActivityState();
      state.order = nextActivityOrder++;
      state.visible = false;
      state.good = false;
      activityStates.put(activity, state);
    }
  }
  public void unregisterActivity(Activity activity) {
    activityStates.remove(activity);
  }
  public void setActivityVisible(Activity activity, boolean visible) {
    if (activityStates.containsKey(activity)) {
      activityStates.get(activity).visible = visible;
    }
  }
  public void setActivityGood(Activity activity, boolean good) {
    if (activityStates.containsKey(activity)) {
      activityStates.get(activity).good = good;
    }
  }
  public boolean isActivityGood(Activity activity) {
    boolean result = false;
    if (activityStates.containsKey(activity)) {
      result = activityStates.get(activity).good;
    }
    return result;
  }
  /**
   * An empty map yields true.
   */
  public boolean allActivitiesVisible() {
    boolean result = true;
    for (ActivityState state : activityStates.values()) {
      if (!state.visible) {
        result = false;
        break;
      }
    }
    return result;
  }
  public boolean hasActivities() {
    return !activityStates.isEmpty();
  }
  /**
   * Returns the good activity with the highest order, or null if none is good. Because order
   * starts at 0, any good entry (order of at least 1) beats it.
   */
  public Activity getTopGoodActivity() {
    Activity result = null;
    int order = 0;
    for (Map.Entry<Activity, ActivityState> entry : activityStates.entrySet()) {
      if (entry.getValue().good && entry.getValue().order > order) {
        result = entry.getKey();
        order = entry.getValue().order;
      }
    }
    return result;
  }
  protected abstract void updateLayout();
  /**
   * The settle is posted rather than run directly, so it uses the new position after the current
   * frame; it is animated.
   */
  protected void showAt(float x, float y) {
    setVisibility(View.VISIBLE);
    setX(x);
    setY(y);
    // 确保showAt重设位置时仍然会贴边
    handler.post(this::settleAfterShow);
  }
  private void settleAfterShow() {
    settleToEdge(false);
  }
  // if trySkipAnimation before is true, it will be overrided for this invocation.
  protected void scheduleSettle(boolean trySkipAnimation) {
    // A pending settle is dropped, so only the most recent request runs, with its own skip flag.
    handler.removeMessages(MSG_SETTLE_EDGE);
    Message msg = Message.obtain(handler, MSG_SETTLE_EDGE, trySkipAnimation ? 1 : 0, 0);
    handler.sendMessage(msg);
  }
  // 使任务放入UI线程队列中
  protected void postToHandler(Runnable task) {
    handler.post(task);
  }
  protected AppFloatPanel getPanel() {
    // Assumes the parent is an AppFloatPanel and returns null when detached.
    return (AppFloatPanel) getParent();
  }
  protected void moveBy(float touchX, float touchY, float dx, float dy) {
    // Only the delta is applied; the touch coordinates are there for subclasses.
    setX(getX() + dx);
    setY(getY() + dy);
  }
  /**
   * Adds each ancestor's left and top offsets until it reaches this view, so child must be a
   * descendant of this view.
   */
  protected RectF getRectInAncestor(View child) {
    RectF result = new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    View current = (View) child.getParent();
    while (current != this) {
      float offsetX = current.getLeft();
      float offsetY = current.getTop();
      result.left += offsetX;
      result.right += offsetX;
      result.top += offsetY;
      result.bottom += offsetY;
      current = (View) current.getParent();
    }
    return result;
  }
  protected void showModeSwitch() {
    AppFloatModeSwitchView modeSwitch = getPanel().findViewById(AppFloatPanel.VIEW_ID_THIRD);
    if (modeSwitch != null) {
      modeSwitch.setVisibility(View.VISIBLE);
    }
  }
  @Override
  public void computeScroll() {
    super.computeScroll();
    // Follows the scroller while it animates, moving the view to each step; scroller must be set
    // before the first draw.
    if (scroller.computeScrollOffset()) {
      setX(scroller.getCurrX());
      setY(scroller.getCurrY());
      invalidate();
    }
  }
  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Orientation and rotation are refreshed before updateLayout, which may read them; the settle
    // then skips animation.
    landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    WindowManager windowMgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    if (windowMgr != null) {
      rotation = windowMgr.getDefaultDisplay().getRotation();
    }
    updateLayout();
    scheduleSettle(true);
  }
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Children never get touches; all input goes to onTouchEvent.
    return true;
  }
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (state == STATE_LOCKED || state == STATE_HIDDEN || state == STATE_DOCKED) {
      return true;
    }
    int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        touchDownPoint.set(event.getX(), event.getY());
        moved = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (draggable && state != STATE_DRAGGING) {
          float dx = event.getX() - touchDownPoint.x;
          float dy = event.getY() - touchDownPoint.y;
          // dx and dy are measured in view-local coordinates against the down point. The distance
          // test also catches diagonal moves where neither axis alone passes the slop.
          if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop || Math.sqrt(dx * dx + dy * dy) > touchSlop) {
            moved = true;
            // Example: down at (10,10) with a slop of 8, then move to (30,10). dx is 20, so the
            // view shifts 20 right and the finger is back at local (10,10), keeping the grab point
            // under it.
            moveBy(event.getX(), event.getY(), dx, dy);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // A gesture that never passed the slop is delivered as a tap at the release point,
        // unless it was cancelled.
        if (!moved) {
          if (action == MotionEvent.ACTION_UP) {
            onTap(event.getX(), event.getY());
          }
        } else {
          moved = false;
          if (state != STATE_DRAGGING) {
            // After a real drag the view is marked docked unless it is in STATE_DRAGGING, and it
            // is then settled to an edge with animation.
            state = STATE_DOCKED;
          }
          // move to left or right edge
          settleToEdge(false);
        }
        break;
      default:
        break;
    }
    return true;
  }
  protected abstract void onTap(float x, float y);
  protected abstract void refreshState();
  /* release resources before close all */
  protected abstract void prepareClose();
  protected abstract void releaseResources();
  protected abstract void settleToEdge(boolean trySkipAnimation);
  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    // Stores the new flags, relays out, and schedules a settle that tries to skip animation.
    systemUiVisibility = visibility;
    updateLayout();
    scheduleSettle(true);
  }
}

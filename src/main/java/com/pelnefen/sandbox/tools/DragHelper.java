package com.pelnefen.sandbox.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Animates a view to an edge. The view reads the position in computeScroll; when a move ends the
 * view's showEdgeHint runs once, also when nothing draws the frames.
 */
public class DragHelper {
    /**
     * Implemented by the attached view itself.
     */
    public interface Callback {
        void showEdgeHint();
    }

    private final Scroller scroller;
    private View view;
    private Callback callback;
    private boolean moving;
    private final Runnable endMove = this::endMove;

    public DragHelper(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    /** The view must be the Callback. */
    public void attachTo(View view) {
        this.view = view;
        // attachTo must run before smoothMove. The cast throws ClassCastException when the view
        // does not implement Callback.
        this.callback = (Callback) view;
    }

    /** False when there is nothing to animate. */
    public boolean smoothMove(int startX, int startY, int dx, int dy, int durationMs) {
        // A zero-distance move starts nothing and never calls showEdgeHint.
        if (dx == 0 && dy == 0) {
            return false;
        }
        scroller.startScroll(startX, startY, dx, dy, durationMs);
        moving = true;
        // Cancels the timer from an earlier move, so a restarted move does not end early.
        view.removeCallbacks(endMove);
        // This fallback timer ends the move even if computeScroll never runs.
        view.postDelayed(endMove, durationMs);
        return true;
    }

    public boolean computeScrollOffset() {
        boolean more = scroller.computeScrollOffset();
        // The moving flag lets endMove act once, whichever of the scroller and the timer finishes
        // first.
        if (!more && moving) {
            endMove();
        }
        return more;
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    private void endMove() {
        if (!moving) {
            return;
        }
        moving = false;
        view.removeCallbacks(endMove);
        // When the timer fires first, this snaps the view to the final position.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            view.setX(scroller.getFinalX());
            view.setY(scroller.getFinalY());
        }
        callback.showEdgeHint();
    }
}

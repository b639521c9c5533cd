/*
 * Shows a slider puzzle, fetches a gap position and a puzzle id from the captcha service whenever
 * the dialog is shown or refreshed, and posts the slider position for checking when the user lets
 * go. Positions are kept in a fixed 300-unit space, and the code scales them to the puzzle area's
 * pixel width for both the gap and the sliding block. Every network result returns to the main
 * thread through request, which drops it once the dialog is no longer showing. A passing check
 * dismisses the dialog and hands the token to the listener. A failing check loads a fresh puzzle
 * and shows the server message as the tip.
 */
package net.dalvavo.zhidianshop.captcha.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.network.BaseApi;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 滑块拼图验证: 从验证服务(BaseApi.BASE_CAPTCHA_URL)取缺口位置,拖动滑块对齐后校验,通过后返回验证token。
 * 拼图宽 WIDTH 单位,滑块宽 BLOCK 单位,位置 x 为滑块左边缘 (0..WIDTH-BLOCK)。
 */
public class BlockPuzzleDialog extends Dialog {
    /**
     * Width of the coordinate space the server uses for x, so the seek bar and the views are
     * scaled against this value.
     */
    public static final int WIDTH = 300;
    /**
     * Block width in the same units, so the block's left edge can go from 0 to 250.
     */
    public static final int BLOCK = 50;
    /**
     * One OkHttp client shared by every dialog instance.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * OkHttp calls back on its own threads, so this handler brings results back to the UI thread
     * before any view is touched.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final View area, gap, block;
    private final SeekBar seekBar;
    private final TextView tip;
    private OnResultsListener listener;
    /**
     * Id of the puzzle now shown. It is null while a puzzle loads or after a failed load, and
     * check does nothing in that state.
     */
    private String puzzleId;

    public interface OnResultsListener {
        void onResultsClick(String token);

        void cancel();
    }

    public BlockPuzzleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.block_puzzle_dialog);
        setCanceledOnTouchOutside(false);
        area = findViewById(R.id.puzzle_area);
        gap = findViewById(R.id.puzzle_gap);
        block = findViewById(R.id.puzzle_block);
        seekBar = findViewById(R.id.puzzle_seekbar);
        tip = findViewById(R.id.puzzle_tip);
        // With a max of 250, the progress is the block's left edge in server units and can be sent
        // unchanged.
        seekBar.setMax(WIDTH - BLOCK);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Converts units to pixels. On a 600 px wide area, progress 100 moves the block
                // 100 * 600 / 300 = 200 px.
                block.setTranslationX(progress * area.getWidth() / (float) WIDTH);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only the release position is checked, so dragging never sends a request.
                check(bar.getProgress());
            }
        });
        // Refresh also puts the default prompt back in place of any failure message.
        findViewById(R.id.puzzle_refresh).setOnClickListener(v -> loadPuzzle(getContext().getString(R.string.puzzle_tip)));
        findViewById(R.id.puzzle_close).setOnClickListener(v -> cancel());
        // The close button and the back key both go through cancel(), so the listener's cancel
        // runs either way. The dismiss() after a passed check does not trigger it.
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.cancel();
            }
        });
    }

    public void setOnResultsListener(OnResultsListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // super.show() must come first: request drops any response that arrives while isShowing()
        // is false.
        super.show();
        loadPuzzle(getContext().getString(R.string.puzzle_tip));
    }

    private void loadPuzzle(final String tipText) {
        // Clearing the id and disabling the bar before the request stops a release from checking
        // against the previous puzzle.
        puzzleId = null;
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        request(new Request.Builder().url(BaseApi.BASE_CAPTCHA_URL + "/captcha/get").build(), (ok, json) -> {
            // A missing status counts as 200. The load is rejected only on an HTTP failure, an
            // explicit non-200 status or a missing data field, and then the seek bar stays
            // disabled until refresh.
            if (!ok || status(json) != 200 || !json.has("data")) {
                tip.setText(message(json, R.string.network_error));
                return;
            }
            JsonObject data = json.getAsJsonObject("data");
            puzzleId = data.get("id").getAsString();
            final int x = data.get("x").getAsInt();
            // Posting to the area defers the sizing to the view's message queue, so getWidth() is
            // read after pending layout has run.
            area.post(() -> {
                // Block and gap size in pixels: on a 600 px area, 600 * 50 / 300 = 100 px square.
                int size = area.getWidth() * BLOCK / WIDTH;
                for (View v : new View[]{gap, block}) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.width = size;
                    lp.height = size;
                    v.setLayoutParams(lp);
                }
                // The gap is placed with the same scale as the block, so x = 150 on a 600 px area
                // sits at 300 px.
                gap.setTranslationX(x * area.getWidth() / (float) WIDTH);
            });
            seekBar.setEnabled(true);
            tip.setText(tipText);
        });
    }

    private void check(int x) {
        if (puzzleId == null) {
            return;
        }
        // Disabled while the check is in flight, so a second release cannot send another request.
        seekBar.setEnabled(false);
        FormBody body = new FormBody.Builder().add("id", puzzleId).add("x", String.valueOf(x)).build();
        request(new Request.Builder().url(BaseApi.BASE_CAPTCHA_URL + "/captcha/check").post(body).build(), (ok, json) -> {
            JsonElement data = json.get("data");
            // Only a primitive data value is taken as the token. An object, an array or a missing
            // value leaves it null and fails the check.
            String token = data != null && data.isJsonPrimitive() ? data.getAsString() : null;
            // Each failure loads a new puzzle, using the server message if present and the
            // puzzle_fail text otherwise.
            if (!ok || status(json) != 200 || TextUtils.isEmpty(token)) {
                loadPuzzle(message(json, R.string.puzzle_fail));
                return;
            }
            // dismiss() rather than cancel(), so the cancel listener does not fire on success.
            dismiss();
            if (listener != null) {
                listener.onResultsClick(token);
            }
        });
    }

    private static int status(JsonObject json) {
        // An absent status is treated as success, which leaves the HTTP code in ok to decide.
        return json.has("status") ? json.get("status").getAsInt() : 200;
    }

    private String message(JsonObject json, int defaultRes) {
        // The server's message wins over the local default string.
        return json.has("message") ? json.get("message").getAsString() : getContext().getString(defaultRes);
    }

    private interface JsonHandler {
        void handle(boolean ok, JsonObject json);
    }

    // 回调切回主线程,ok为HTTP 2xx
    private void request(Request request, final JsonHandler handler) {
        // ok reflects only the HTTP status. The body is read on the OkHttp thread, and parsing and
        // the handler run on the main thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only changes the tip. The seek bar stays disabled, and refresh
                // is the way to retry.
                main.post(() -> tip.setText(R.string.network_error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // string() blocks while the body is read, so it runs here and not on the main
                // thread.
                final String text = response.body().string();
                main.post(() -> {
                    // Once the dialog has closed, the result is ignored so that no listener fires
                    // and no views update.
                    if (!isShowing()) {
                        return;
                    }
                    try {
                        handler.handle(ok, JsonParser.parseString(text).getAsJsonObject());
                    } catch (RuntimeException e) {
                        tip.setText(R.string.puzzle_fail);
                    }
                });
            }
        });
    }
}

/*
 * Static entry points that check their arguments and then either open a YwSDK_WebActivity screen
 * or pass configuration to CplManager. The openDetail overloads and the list and center openers
 * log through LetoTrace and return without throwing when the context or identifier is missing.
 * Configuration can be given in one call through initCPL, read by init through BaseAppUtil, or set
 * field by field with setAppId, setMediaUserId and setOAID. Those setters log empty values but
 * still forward them. initSandBox waits for LetoSandBox to report its app process ready before it
 * runs initCPL.
 */
package com.pelnefen.sandbox.cpl;

import android.content.Context;
import android.text.TextUtils;

import com.pelnefen.sandbox.cpl.view.web.YwSDK_WebActivity;
import com.pelnefen.sandbox.engine.listener.IInitializeListener;
import com.pelnefen.sandbox.wrap.LetoSandBox;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;

public class LetoSandBoxCPL {
    public static final String APP_VERSION = "1.1.4";
    private static final String TAG = LetoSandBoxCPL.class.getSimpleName();

    /**
     * Needs a non-null game whose getYw_task_id is non-empty; the whole game, not just that id,
     * goes to startGameDetail.
     */
    public static void openDetail(final Context context, GameModel gameModel) {
        if (context == null) {
            LetoTrace.d(TAG, "startGame fail : context is null");
            return;
        }
        if (gameModel == null) {
            LetoTrace.d(TAG, "start game fail : game info is null");
            return;
        }
        if (TextUtils.isEmpty(gameModel.getYw_task_id())) {
            LetoTrace.d(TAG, "start game fail : stageId is null");
            return;
        }
        YwSDK_WebActivity.startGameDetail(context, gameModel);
    }

    /**
     * Unlike the typed overload below, this passes stageId untrimmed, so any surrounding
     * whitespace reaches startStageDetail.
     */
    public static void openDetail(final Context context, final String stageId) {
        if (context == null) {
            LetoTrace.d(TAG, "open game detail fail : context is null");
            return;
        }
        if (TextUtils.isEmpty(stageId)) {
            LetoTrace.d(TAG, "start game fail : game info is null");
            return;
        }
        YwSDK_WebActivity.startStageDetail(context, stageId);
    }

    public static void openDetail(final Context context, final String stageId, int detailType) {
        if (context == null) {
            LetoTrace.d(TAG, "open game detail fail : context is null");
            return;
        }
        if (TextUtils.isEmpty(stageId)) {
            LetoTrace.d(TAG, "open game detail fail : context is null");
            return;
        }

        // Trimming happens after the emptiness check, so an id of only spaces passes the check and
        // arrives as an empty string.
        YwSDK_WebActivity.startStageDetailWithType(context, stageId.trim(), detailType);
    }

    public static void openCPLGameList(final Context context){
        if (context == null) {
            LetoTrace.d(TAG, "startGame fail : context is null");
            return;
        }
        YwSDK_WebActivity.startGameList(context);
    }

    public static void openCPLGameCenter(final Context context){
        if (context == null) {
            LetoTrace.d(TAG, "startGame fail : context is null");
            return;
        }
        YwSDK_WebActivity.startGameCenter(context);
    }



    /**
     * 初始化CPL
     */
    public static void initCPL(final Context context, String appSecret, String ywAppId, String mediaUserId, String oaid) {
        if (context == null) {
            return;
        }
        // An empty secret or app id is only logged; CplManager.init still runs with the values as
        // given.
        if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(ywAppId)) {
            LetoTrace.e("CPL appid or appSecrect error");
        }
        CplManager.init(context, appSecret, ywAppId, mediaUserId, oaid);
    }


    public static void init(Context context) {
        LetoTrace.e("init cpl...");
        if (context == null) {
            return;
        }
        // Secret and app id are read with BaseAppUtil.getMetaStringValue under these two keys, and
        // the media user id comes from LoginManager.generateMgcMobile.
        String appSecret = BaseAppUtil.getMetaStringValue(context, "MGC_CPL_SECRET_KEY");
        String ywAppId = BaseAppUtil.getMetaStringValue(context, "MGC_CPL_APP_ID");
        String mediaUserId = LoginManager.generateMgcMobile(context);
        // No OAID source is read on this path; setOAID forwards one to CplManager.setOaid.
        String oaid = "";
        if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(ywAppId)) {
            LetoTrace.e("CPL appid or appSecrect error");
        }
        CplManager.init(context, appSecret, ywAppId, mediaUserId, oaid);
    }

    /**
     * The argument order flips here: CplManager.setAppInfo takes the secret first, then the app
     * id.
     */
    public static void setAppId(String appId, String appSecret) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            LetoTrace.e("CPL appid or appSecrect error");
        }
        CplManager.setAppInfo(appSecret, appId);
    }

    /**
     * 设置媒体用户id
     */
    public static void setMediaUserId(String userId) {

        if (TextUtils.isEmpty(userId)) {
            LetoTrace.e("CPL media user id is null");
        }
        CplManager.setMediaUserId(userId);
    }

    /**
     * 设置 OAID
     */
    public static void setOAID(String oaid) {

        if (TextUtils.isEmpty(oaid)) {
            LetoTrace.w("CPL oaid is null");
        }
        CplManager.setOaid(oaid);
    }



    /**
     * 初始化沙盒
     */
    @Deprecated
    public static void initSandBox(final Context context, final String secret, final String ywAppId, final String mediaUserId, final String oaid) {
        if (context == null) {
            return;
        }

        // CPL setup is deferred to onAppProcessReady, so CplManager is not yet configured when
        // this method returns; the listener captures the final parameters for that later call.
        LetoSandBox.init(context, new IInitializeListener() {
            @Override
            public void onAppProcessStarted() {

            }

            @Override
            public void onAppProcessReady(String packageName) {
                LetoTrace.d("onAppProcessReady: " + packageName);
                initCPL(context, secret, ywAppId, mediaUserId, oaid);
            }

            @Override
            public void onLetoSandboxReady() {
                LetoTrace.d("onLetoSandboxReady");
            }
        });


    }

}

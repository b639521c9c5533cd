/*
 * Forwards sign-in, role-info and payment requests from binder callers to one remote request
 * handler, then fans the results back out to two families of remote listeners, Huo and LSB. Calls
 * to the start and set methods go to sdkRequestHandler. The LSB request methods first convert
 * their argument into the matching Huo type and then reuse the Huo path. The handler side reports
 * outcomes through the notifyHuo methods. Each of these broadcasts to the Huo listeners and then
 * relays the same event to the LSB listeners. If no handler has been set, sign-in and pay report
 * failure at once, and role info is silently dropped.
 */
package com.pelnefen.sandbox.sdk;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.sdk.huo.HuoOrderInfo;
import com.pelnefen.sandbox.sdk.huo.HuoRoleInfo;
import com.pelnefen.sandbox.sdk.huo.HuoUserInfo;
import com.pelnefen.sandbox.sdk.huo.IHuoPayRemoteListener;
import com.pelnefen.sandbox.sdk.huo.IHuoSignInRemoteListener;
import com.pelnefen.sandbox.sdk.lsb.ILSBPayRemoteListener;
import com.pelnefen.sandbox.sdk.lsb.ILSBSignInRemoteListener;
import com.pelnefen.sandbox.sdk.lsb.LSBOrderInfo;
import com.pelnefen.sandbox.sdk.lsb.LSBRoleInfo;
import com.pelnefen.sandbox.sdk.lsb.LSBUserInfo;
import com.pelnefen.sandbox.tools.Logger;

public class LSBSdkImpl extends ILSBSdkApi.Stub {
    /**
     * Created eagerly, and the constructor is private, so getInstance returns this same object to
     * every caller.
     */
    private static LSBSdkImpl instance = new LSBSdkImpl();
    private static final String TAG = "lsbsdk";

    private LSBSdkImpl() {
    }

    public static LSBSdkImpl getInstance() {
        return instance;
    }

    /**
     * Stays null until setSdkRequestHandler runs, and each later call replaces it. The start and
     * set methods read it once into a local, so a null check and the call that follows it always
     * see the same reference.
     */
    private ILSBSdkRequestRemoteHandler sdkRequestHandler;

    /**
     * RemoteCallbackList holds remote listeners, drops a listener when its hosting process dies,
     * and ignores a second registration of the same binder. Each of the four lists serves one
     * event family and is only walked between beginBroadcast and finishBroadcast.
     */
    private RemoteCallbackList<IHuoSignInRemoteListener> huoSignInListeners = new RemoteCallbackList<>();
    private RemoteCallbackList<IHuoPayRemoteListener> huoPayListeners = new RemoteCallbackList<>();
    private RemoteCallbackList<ILSBSignInRemoteListener> lsbSignInListeners = new RemoteCallbackList<>();
    private RemoteCallbackList<ILSBPayRemoteListener> lsbPayListeners = new RemoteCallbackList<>();

    @Override
    public void setSdkRequestHandler(ILSBSdkRequestRemoteHandler requestHandler) {
        this.sdkRequestHandler = requestHandler;
    }

    // Huo 登录相关接口 ----------------------------
    @Override
    public void startHuoSignIn(String tag) {
        ILSBSdkRequestRemoteHandler handler = this.sdkRequestHandler;
        if (handler == null) {
            // With no handler bound, the failure goes through the normal notify path, so both Huo
            // and LSB sign-in listeners hear about it.
            this.notifyHuoSignInFailed("LSBSdk request handler not bind, can not do huo sign in");
            return;
        }
        try {
            handler.handleHuoSignIn(tag);
        } catch (RemoteException e) {
            // A RemoteException from the handler, for example when its process has died, becomes a
            // sign-in failure that carries the exception message.
            notifyHuoSignInFailed(e.getLocalizedMessage());
        }
    }

    @Override
    public void addHuoSignInListener(IHuoSignInRemoteListener listener) {
        try {
            // Catches Throwable so that a registration problem is only logged and is never thrown
            // back across the binder to the caller.
            this.huoSignInListeners.register(listener);
        } catch (Throwable e) {
            Logger.error("failed to addHuoSignInListener: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void notifyHuoSignInSuccess(HuoUserInfo userInfo) {
        int n = this.huoSignInListeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    // A RemoteException from one listener is swallowed so that the remaining
                    // listeners are still notified.
                    this.huoSignInListeners.getBroadcastItem(i).onHuoSignInSuccess(userInfo);
                } catch (RemoteException e) {
                }
            }
        } finally {
            // Runs in finally so the list is released even if a listener throws an unchecked
            // exception. Without it, the next beginBroadcast on this list would fail.
            this.huoSignInListeners.finishBroadcast();
        }

        // 同时分发 LSBSdk 登录成功事件
        notifyLSBSignInSuccess(new LSBUserInfo(userInfo));
    }

    /**
     * Follows the same pattern as the success case: Huo listeners first, then the relay to LSB
     * listeners once the Huo list is released.
     */
    @Override
    public synchronized void notifyHuoSignInCancelled() {
        int n = this.huoSignInListeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.huoSignInListeners.getBroadcastItem(i).onHuoSignInCancelled();
                } catch (RemoteException e) {
                }
            }
        } finally {
            this.huoSignInListeners.finishBroadcast();
        }

        // 同时分发 LSBSdk 登录被取消事件
        notifyLSBSignInCancelled();
    }

    @Override
    public synchronized void notifyHuoSignInFailed(String reason) {
        int n = this.huoSignInListeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.huoSignInListeners.getBroadcastItem(i).onHuoSignInFailed(reason);
                } catch (RemoteException e) {
                }
            }
        } finally {
            this.huoSignInListeners.finishBroadcast();
        }

        // 同时分发 LSBSdk 登录失败事件
        notifyLSBSignInFailed(reason);
    }

    /**
     * Reached only through notifyHuoSignInSuccess. It receives an LSBUserInfo already converted
     * from the HuoUserInfo that the handler reported.
     */
    private void notifyLSBSignInSuccess(LSBUserInfo userInfo) {
        int n = this.lsbSignInListeners.beginBroadcast();
        // n is the count of live listeners captured by beginBroadcast, and it is logged at both
        // start and end.
        Log.d(TAG, "start to notify lsb sdk sign in success, client count: " + n);
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.lsbSignInListeners.getBroadcastItem(i).onLSBSignInSuccess(userInfo);
                } catch (RemoteException e) {
                    // Unlike the Huo loops, a failed delivery here is logged with the listener
                    // index before moving on to the next one.
                    Log.d(TAG, "notify failed, client " + i + ", error: " + e.getLocalizedMessage());
                }
            }
        } finally {
            this.lsbSignInListeners.finishBroadcast();
        }
        Log.d(TAG, "end of notify lsb sdk sign in success, client count: " + n);
    }

    private void notifyLSBSignInCancelled() {
        int n = this.lsbSignInListeners.beginBroadcast();
        Log.d(TAG, "start to notify lsb sdk sign in cancelled, client count: " + n);
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.lsbSignInListeners.getBroadcastItem(i).onLSBSignInCancelled();
                } catch (RemoteException e) {
                    Log.d(TAG, "notify failed, client " + i + ", error: " + e.getLocalizedMessage());
                }
            }
        } finally {
            this.lsbSignInListeners.finishBroadcast();
        }
        Log.d(TAG, "end of notify lsb sdk sign in cancelled, client count: " + n);
    }

    private void notifyLSBSignInFailed(String reason) {
        int n = this.lsbSignInListeners.beginBroadcast();
        Log.d(TAG, "start to notify lsb sdk sign in failed, client count: " + n);
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.lsbSignInListeners.getBroadcastItem(i).onLSBSignInFailed(reason);
                } catch (RemoteException e) {
                    Log.d(TAG, "notify failed, client " + i + ", error: " + e.getLocalizedMessage());
                }
            }
        } finally {
            this.lsbSignInListeners.finishBroadcast();
        }
        Log.d(TAG, "end of notify lsb sdk sign in failed, client count: " + n);
    }

    @Override
    public void setHuoRoleInfo(String tag, HuoRoleInfo roleInfo) {
        // Role info has no failure callback, so a missing handler means the call simply returns,
        // and a RemoteException below is ignored.
        ILSBSdkRequestRemoteHandler handler = this.sdkRequestHandler;
        if (handler == null) {
            return;
        }
        try {
            handler.handleSetHuoRoleInfo(tag, roleInfo);
        } catch (RemoteException e) {
        }
    }

    // Huo 支付相关接口 ----------------------------------
    @Override
    public void startHuoPay(String tag, HuoOrderInfo orderInfo) {
        ILSBSdkRequestRemoteHandler handler = this.sdkRequestHandler;
        if (handler == null) {
            // The failure is keyed by the caller's cpOrderId, so pay listeners can match it to the
            // order they started.
            this.notifyHuoPayFailed(orderInfo.getCpOrderId(), "LSBSdk request handler not bind, can not do huo pay");
            return;
        }
        try {
            handler.handleHuoPay(tag, orderInfo);
        } catch (RemoteException e) {
            notifyHuoPayFailed(orderInfo.getCpOrderId(), e.getLocalizedMessage());
        }
    }

    @Override
    public void addHuoPayListener(IHuoPayRemoteListener listener) {
        try {
            this.huoPayListeners.register(listener);
        } catch (Throwable e) {
            Logger.error("failed to addHuoPayListener: " + e.getLocalizedMessage());
        }
    }

    /**
     * Listeners receive both the caller's order id and the Huo order id, and the same pair is then
     * relayed to LSB pay listeners.
     */
    @Override
    public synchronized void notifyHuoPaySuccess(String cpOrderId, String huoOrderId) {
        int n = this.huoPayListeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.huoPayListeners.getBroadcastItem(i).onHuoPaySuccess(cpOrderId, huoOrderId);
                } catch (RemoteException e) {
                }
            }
        } finally {
            this.huoPayListeners.finishBroadcast();
        }

        // 同时分发 LSBSdk 支付成功事件
        notifyLSBPaySuccess(cpOrderId, huoOrderId);
    }

    @Override
    public synchronized void notifyHuoPayCancelled(String cpOrderId) {
        int n = this.huoPayListeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.huoPayListeners.getBroadcastItem(i).onHuoPayCancelled(cpOrderId);
                } catch (RemoteException e) {
                }
            }
        } finally {
            this.huoPayListeners.finishBroadcast();
        }

        // 同时分发 LSBSdk 支付被取消事件
        notifyLSBPayCancelled(cpOrderId);
    }

    @Override
    public synchronized void notifyHuoPayFailed(String cpOrderId, String reason) {
        int n = this.huoPayListeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.huoPayListeners.getBroadcastItem(i).onHuoPayFailed(cpOrderId, reason);
                } catch (RemoteException e) {
                }
            }
        } finally {
            this.huoPayListeners.finishBroadcast();
        }

        // 同时分发 LSBSdk 支付失败事件
        notifyLSBPayFailed(cpOrderId, reason);
    }

    /**
     * Reached only from notifyHuoPaySuccess, while the Huo pay broadcast has already been
     * finished.
     */
    private void notifyLSBPaySuccess(String cpOrderId, String huoOrderId) {
        int n = this.lsbPayListeners.beginBroadcast();
        Log.d(TAG, "start to notify lsb sdk payment success, client count: " + n);
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.lsbPayListeners.getBroadcastItem(i).onLSBPaySuccess(cpOrderId, huoOrderId);
                } catch (RemoteException e) {
                    Log.d(TAG, "notify failed, client " + i + ", error: " + e.getLocalizedMessage());
                }
            }
        } finally {
            this.lsbPayListeners.finishBroadcast();
        }
        Log.d(TAG, "end of notify lsb sdk payment success, client count: " + n);
    }

    private void notifyLSBPayCancelled(String cpOrderId) {
        int n = this.lsbPayListeners.beginBroadcast();
        Log.d(TAG, "start to notify lsb sdk payment cancelled, client count: " + n);
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.lsbPayListeners.getBroadcastItem(i).onLSBPayCancelled(cpOrderId);
                } catch (RemoteException e) {
                    Log.d(TAG, "notify failed, client " + i + ", error: " + e.getLocalizedMessage());
                }
            }
        } finally {
            this.lsbPayListeners.finishBroadcast();
        }
        Log.d(TAG, "end of notify lsb sdk payment cancelled, client count: " + n);
    }

    private void notifyLSBPayFailed(String cpOrderId, String reason) {
        int n = this.lsbPayListeners.beginBroadcast();
        Log.d(TAG, "start to notify lsb sdk payment failed, client count: " + n);
        try {
            for (int i = 0; i < n; i++) {
                try {
                    this.lsbPayListeners.getBroadcastItem(i).onLSBPayFailed(cpOrderId, reason);
                } catch (RemoteException e) {
                    Log.d(TAG, "notify failed, client " + i + ", error: " + e.getLocalizedMessage());
                }
            }
        } finally {
            this.lsbPayListeners.finishBroadcast();
        }
        Log.d(TAG, "end of notify lsb sdk payment failed, client count: " + n);
    }

    @Override
    public void startLSBSignIn(String tag) {
        // LSB sign-in has no separate path. Its result comes back through notifyHuoSignIn and
        // reaches both Huo and LSB sign-in listeners.
        this.startHuoSignIn(tag);
    }

    @Override
    public void addLSBSignInListener(ILSBSignInRemoteListener listener) {
        try {
            this.lsbSignInListeners.register(listener);
        } catch (Throwable e) {
            Logger.error("failed to addLSBSignInListener: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void setLSBRoleInfo(String tag, LSBRoleInfo roleInfo) {
        // All LSBRoleInfo fields are copied into a HuoRoleInfo. The call then follows the Huo
        // path, including the silent drop when no handler is bound.
        this.setHuoRoleInfo(tag, new HuoRoleInfo(roleInfo));
    }

    /**
     * The payment result comes back through the notifyHuoPay methods, so LSB pay listeners are
     * notified by the relay that follows the Huo broadcast.
     */
    @Override
    public void startLSBPay(String tag, LSBOrderInfo orderInfo) {
        // 转换为 HuoOrderInfo 进行处理
        this.startHuoPay(tag, new HuoOrderInfo(orderInfo));
    }

    @Override
    public void addLSBPayListener(ILSBPayRemoteListener listener) {
        try {
            this.lsbPayListeners.register(listener);
        } catch (Throwable e) {
            Logger.error("failed to addLSBPayListener: " + e.getLocalizedMessage());
        }
    }

    @Override
    public String getChannelId() {
        // Does not use the request handler. The value comes straight from LSBEngine in this
        // process.
        return LSBEngine.getChannelId();
    }
}

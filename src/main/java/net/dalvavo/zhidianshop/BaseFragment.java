/*
 * The fragment counterpart of BaseActivity, working through getActivity(). It offers a toast, a
 * platform AlertDialog builder, navigation, and the login record kept under "user" in the "data"
 * preferences, which removeToken can also clear.
 */
package net.dalvavo.zhidianshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;

import net.dalvavo.zhidianshop.login.LoginDataBeans;

public class BaseFragment extends Fragment {
    private Toast toast;

    public void ToastShow(String message) {
        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Unlike BaseActivity, this returns the framework AlertDialog.Builder, not InfoDialog.
     */
    public AlertDialog.Builder MyAlertDialogShow() {
        return new AlertDialog.Builder(getActivity());
    }

    public void navigationTo(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    // 本地保存的登录信息,未登录时返回空对象
    public LoginDataBeans getToken() {
        LoginDataBeans user = new Gson().fromJson(sp().getString("user", null), LoginDataBeans.class);
        return user == null ? new LoginDataBeans() : user;
    }

    public boolean removeToken() {
        // commit writes synchronously and reports whether the change reached storage.
        return sp().edit().remove("user").commit();
    }

    private SharedPreferences sp() {
        // getActivity() is null when the fragment is detached, so every preference helper needs an
        // attached fragment.
        return getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
    }
}

/*
 * A base activity that gives subclasses shortcuts: a centered short toast, an InfoDialog builder,
 * starting another activity by class, and reading the saved login. The login is parsed with Gson
 * from the "user" entry of the "data" preferences.
 */
package net.dalvavo.zhidianshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;

import net.dalvavo.zhidianshop.alert.InfoDialog;
import net.dalvavo.zhidianshop.login.LoginDataBeans;

public class BaseActivity extends AppCompatActivity {
    protected Activity activity = this;
    private Toast toast;

    public void ToastShow(String message) {
        // Each call replaces the stored toast; the earlier one is not cancelled and may still be
        // showing.
        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public InfoDialog.Builder MyAlertDialogShow() {
        return new InfoDialog.Builder(activity);
    }

    public void navigationTo(Class<?> cls) {
        startActivity(new Intent(activity, cls));
    }

    // 本地保存的登录信息(sp data/user),未登录时为null
    public LoginDataBeans getLocaldata() {
        String user = getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", null);
        // A stored string that is not valid JSON makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(user, LoginDataBeans.class);
    }
}

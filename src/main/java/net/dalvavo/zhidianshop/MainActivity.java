/*
 * On every resume, checks whether a "user" entry exists in the "data" preferences, then either
 * opens the login screen or adds the "my" page fragment to the main container.
 */
package net.dalvavo.zhidianshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.dalvavo.zhidianshop.login.LoginActivity;
import net.dalvavo.zhidianshop.ui.navbottom.MyNavFragment;

/**
 * 主界面: 显示"我的"页面;未登录时先打开登录页(登录页关闭后回到这里再显示)
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking here rather than in onCreate runs the check again each time the activity
        // returns to the foreground.
        if (getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", null) == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MyNavFragment()).commit();
        }
    }
}

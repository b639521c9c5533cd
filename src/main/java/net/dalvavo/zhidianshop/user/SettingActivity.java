/*
 * Shows the settings screen, with the app's version name from VersionUtil displayed after the
 * prefix "Version ".
 */
package net.dalvavo.zhidianshop.user;

import android.os.Bundle;
import android.widget.TextView;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.utils.VersionUtil;

public class SettingActivity extends BaseActivity {

    private TextView banbenhaotext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        banbenhaotext = findViewById(R.id.banbenhao);
        // Set once in onCreate and not refreshed afterwards.
        banbenhaotext.setText("Version " + VersionUtil.getAppVersionName(activity));
    }
}

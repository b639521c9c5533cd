/*
 * Collects a recipient account, an amount and a payment password, checks them in order, asks for
 * confirmation, then posts the transfer with the coordinates read at creation. The transfer
 * history reloads on every onStart and after each successful transfer. Each history row is marked
 * incoming or outgoing by comparing its recipient with the locally stored username.
 */
package net.dalvavo.zhidianshop.user;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.alert.BaseOnClickListener;
import net.dalvavo.zhidianshop.login.LoginDataBeans;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.SubmitBaseBack;
import net.dalvavo.zhidianshop.network.UserBinService;
import net.dalvavo.zhidianshop.utils.LocationUtils;

/**
 * 豆豆转赠: 输入对方账号、数量和支付密码,确认后转赠;下方为转赠记录
 */
public class ZhuanzengActivity extends BaseActivity implements BaseOnClickListener {
    private UserBinService userBinService;
    private EditText toUsername, num, palpassword;
    private CheckBox checkbox;
    private ListView history;
    /**
     * Defaults sent when no last known location exists; onCreate replaces them when one does.
     */
    private String Longitude = "116.397128";
    private String Latitude = "22.6463721";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanzeng);
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        toUsername = findViewById(R.id.zz_to_username);
        num = findViewById(R.id.zz_num);
        palpassword = findViewById(R.id.zz_palpassword);
        checkbox = findViewById(R.id.zz_checkbox);
        history = findViewById(R.id.zz_history);
        history.setEmptyView(findViewById(R.id.zz_empty));
        // Read once at creation. Every later transfer from this screen sends these same
        // coordinates.
        Location location = LocationUtils.getInstance(activity).showLocation();
        if (location != null) {
            Longitude = String.valueOf(location.getLongitude());
            Latitude = String.valueOf(location.getLatitude());
        }
        findViewById(R.id.zz_submit).setOnClickListener(v -> {
            final String n = num.getText().toString().trim();
            // Checks stop at the first failure: recipient, amount, password, then the agreement
            // box. Recipient and amount are trimmed, while the password is checked and sent as
            // typed.
            if (toUsername.getText().toString().trim().length() < 1) {
                ToastShow("请输入对方账号");
            } else if (n.length() < 1) {
                ToastShow("请输入转赠数量");
            } else if (palpassword.getText().toString().length() < 1) {
                ToastShow("请输入支付密码");
            } else if (!checkbox.isChecked()) {
                ToastShow("请先勾选同意转赠须知");
            } else {
                // The amount n is fixed when submit is tapped. The recipient and password are read
                // again when the confirm button runs.
                new AlertDialog.Builder(activity)
                        .setMessage("确定转赠 " + n + " 给 " + toUsername.getText().toString().trim() + " 吗？")
                        .setPositiveButton("确定", (d, w) -> onConfirm(n))
                        .setNegativeButton("取消", (d, w) -> onCancel())
                        .show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        getTransferData();
    }

    @Override
    public void onConfirm(String diamondNum) {
        // Arguments in order: longitude, latitude, trimmed recipient, amount, password and a fixed
        // "1".
        userBinService.UserTransfer(Longitude, Latitude, toUsername.getText().toString().trim(), diamondNum,
                palpassword.getText().toString(), "1").enqueue(new SubmitBaseBack<String>(activity, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(String data) {
                // After success the amount and password are cleared, the recipient is kept for
                // another transfer, and the history is reloaded.
                ToastShow("转赠成功");
                num.setText("");
                palpassword.setText("");
                getTransferData();
            }
        });
    }

    @Override
    public void onCancel() {
        ToastShow("已取消转赠");
    }

    // 转赠记录: 转出显示 -数量,转入显示 +数量
    private void getTransferData() {
        userBinService.getTransferData().enqueue(new BaseBack<List<TransferBeans>>(activity, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(List<TransferBeans> data) {
                // With no stored login, me is null, and every row counts as outgoing.
                LoginDataBeans user = getLocaldata();
                String me = user == null ? null : user.getUsername();
                List<Map<String, String>> rows = new ArrayList<>();
                for (TransferBeans t : data) {
                    // A row whose recipient equals me is incoming: an amount of 5 from a sender
                    // shows "+5" with the sender's name, and any other row shows "-5" with the
                    // recipient.
                    boolean in = t.getToUsername() != null && t.getToUsername().equals(me);
                    Map<String, String> row = new HashMap<>();
                    row.put("title", in ? "收到 " + t.getFromUsername() + " 转赠" : "转赠给 " + t.getToUsername());
                    // toPlainString avoids exponent notation, so an amount stored as 1E+2 shows as
                    // 100.
                    row.put("value", (in ? "+" : "-") + t.getNum().toPlainString());
                    row.put("time", t.getCreateTime());
                    rows.add(row);
                }
                // Keys and ids pair by position: title, value and time map to the three log_item
                // fields.
                history.setAdapter(new SimpleAdapter(activity, rows, R.layout.log_item,
                        new String[]{"title", "value", "time"}, new int[]{R.id.log_title, R.id.log_value, R.id.log_time}));
            }
        });
    }
}

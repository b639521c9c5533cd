/*
 * Shows a screen of device identifiers: when the button is pressed, it writes each identifier the
 * library can read into its own label. Seven labels are filled in one pass from synchronous
 * lookups. The last label is filled only when the library's asynchronous OAID callback reports a
 * result.
 */
package net.dalvavo.zhidianshop.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;

public class AndroidOaidActivity extends BaseActivity {
    private TextView imei;
    private TextView android_id;
    private TextView num_id;
    private TextView weizao_id;
    private TextView gu_id;
    private TextView is_oaid_id;
    private TextView tb_oaid;
    private TextView yb_oaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_oaid);
        imei = findViewById(R.id.imei);
        android_id = findViewById(R.id.android_id);
        num_id = findViewById(R.id.num_id);
        weizao_id = findViewById(R.id.weizao_id);
        gu_id = findViewById(R.id.gu_id);
        is_oaid_id = findViewById(R.id.is_oaid_id);
        tb_oaid = findViewById(R.id.tb_oaid);
        yb_oaid = findViewById(R.id.yb_oaid);

        findViewById(R.id.get_biaoshi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the main thread, so runOnUiThread executes this work
                // immediately, and every synchronous lookup runs on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        imei.setText("IMEI: "+ DeviceIdentifier.getIMEI(activity));
                        android_id.setText("ANDROID_ID: "+ DeviceIdentifier.getAndroidID(activity));
                        num_id.setText("数字版权管理ID: "+ DeviceIdentifier.getWidevineID());
                        weizao_id.setText("伪造ID: "+ DeviceIdentifier.getPseudoID());
                        gu_id.setText("GUID: "+DeviceIdentifier.getGUID(activity));
                        is_oaid_id.setText("是否支持OAID/AAID: "+ DeviceID.supportedOAID(activity));
                        // The synchronous OAID read here and the asynchronous one below each go to
                        // their own label, so both results appear side by side.
                        tb_oaid.setText("同步OAID/AAID: "+DeviceIdentifier.getOAID(activity));

                        DeviceID.getOAID(activity, new IGetter() {
                            @Override
                            public void onOAIDGetComplete(final String result) {
                                Log.d("madong", "异步OAID/AAID: "+result);
                                // The callback's thread is not assumed to be the main one, so the
                                // label update is posted back through runOnUiThread before it
                                // touches the view.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        yb_oaid.setText("异步OAID/AAID: "+ result);
                                    }
                                });
                            }
                            @Override
                            public void onOAIDGetError(Exception error) {
                                // On error, the failure is only logged and the asynchronous label
                                // keeps its previous text.
                                Log.d("madong", "失败OAID/AAID: "+error.toString());
                            }
                        });
                    }
                });
            }
        });
    }
}

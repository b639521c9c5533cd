/*
 * Builds the profile tab: it inflates one layout, wires each entry to a toast, a dialog or a
 * screen launch, and fills the name, integral, contribution and real-name status labels.
 * onCreateView looks up the views and creates the service, and onStart then asks the server for
 * the user's data each time the fragment starts, so the labels refresh after the user comes back
 * from another screen. The status label also acts as shared state, because the task entry reads
 * its text to decide whether to open. The five order entries only show a notice that the mall
 * feature is in development.
 */
package net.dalvavo.zhidianshop.ui.navbottom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.zhidianshop.BaseFragment;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.QiandaoBeans;
import net.dalvavo.zhidianshop.invitation.InvitationActivity;
import net.dalvavo.zhidianshop.login.LoginActivity;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;
import net.dalvavo.zhidianshop.renwu.IntegralInfoActivity;
import net.dalvavo.zhidianshop.renwu.RenwuActivity;
import net.dalvavo.zhidianshop.user.GxianzhiActivity;
import net.dalvavo.zhidianshop.user.PalpasswordActivity;
import net.dalvavo.zhidianshop.user.PasswordActivity;
import net.dalvavo.zhidianshop.user.SettingActivity;
import net.dalvavo.zhidianshop.user.ShimingActivity;
import net.dalvavo.zhidianshop.user.TeamActivity;
import net.dalvavo.zhidianshop.user.UserContentBeans;
import net.dalvavo.zhidianshop.user.ZhuanzengActivity;

public class MyNavFragment extends BaseFragment {

    private List<QiandaoBeans> qiandaoBeansList = new ArrayList<>();

    private View root;
    private QiandaoBeans qiandaoBeans;
    private UserBinService userBinService;
    private TextView username;

    private TextView myJifen;
    private TextView myGxz;
    private TextView mysmstatus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Converts pixels to density-independent units by dividing by the screen density and rounding.
     * Adding 0.5 before the int cast rounds to nearest for non-negative input: 150 px at density
     * 2.0 gives 75.5, truncated to 75, and 151 px gives 76.0, so 76.
     */
    public static int px2dp(Context ctx, float pxValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Inverse of px2dp, with the same rounding: 10 dp at density 3.0 gives 30.5, truncated to 30,
     * and 10.2 dp gives 31.1, so 31.
     */
    public static int dp2px(Context ctx,float dpValue){
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in root and reused when the fragment's view is created again,
        // so the layout is inflated only once. The lookups and listeners below still run on every
        // call and reattach to the same views.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_my_nav, container, false);
        }
        // The service must exist before onStart calls getUserContentData, and the lifecycle
        // guarantees this because onCreateView runs first.
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);

        myJifen = root.findViewById(R.id.my_content_jifen);
        myGxz = root.findViewById(R.id.my_content_gxz);
        // These three labels are overwritten by the server response, and mysmstatus also decides
        // whether the task entry below opens.
        mysmstatus = root.findViewById(R.id.my_shiming_status);

        // 我的订单
        root.findViewById(R.id.my_daifukuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastShow("商城功能开发中...");
            }
        });
        root.findViewById(R.id.my_daifahuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastShow("商城功能开发中...");
            }
        });
        root.findViewById(R.id.my_daishouhuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastShow("商城功能开发中...");
            }
        });
        root.findViewById(R.id.my_yiwancheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastShow("商城功能开发中...");
            }
        });
        root.findViewById(R.id.my_tuikuan_shouhou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastShow("商城功能开发中...");
            }
        });

        root.findViewById(R.id.my_renwu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares the label's current text with this literal, ignoring case, so
                // it blocks only when the server's status string matches exactly. Before the first
                // response arrives, it runs against whatever text the layout gave the label.
                if (mysmstatus.getText().toString().equalsIgnoreCase("未实名")){
                    MyAlertDialogShow().setMessage("请先实名")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    // Returning here keeps the task screen from opening, and the dialog's button
                    // only closes the dialog.
                    return;
                }
                Intent intent = new Intent(root.getContext(), RenwuActivity.class);
                startActivity(intent);
            }
        });


        username =  root.findViewById(R.id.my_username);
        // The name from the locally stored token fills the label at once, so it is not blank while
        // the request from onStart is pending. The server's value replaces it on success.
        username.setText(getToken().getUsername());


        root.findViewById(R.id.my_jifen_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(IntegralInfoActivity.class);
            }
        });

        // 绑定贡献值页面跳转
        root.findViewById(R.id.my_gongxianzhi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(GxianzhiActivity.class);
            }
        });

        /* 点击退出按钮   */
        root.findViewById(R.id.login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialogShow().setTitle("支点数字商城").setMessage("确定退出吗？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    if (removeToken()){
                                        Intent intent = new Intent(root.getContext(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });

        // 绑定邀请页面跳转
        root.findViewById(R.id.my_invitation_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(InvitationActivity.class);
            }
        });

        // 绑定设置页面跳转
        root.findViewById(R.id.my_setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(SettingActivity.class);
            }
        });

        // 绑定安全页面跳转
        root.findViewById(R.id.my_security_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(PasswordActivity.class);
            }
        });
        // 绑定安全页面跳转
        root.findViewById(R.id.pal_password_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(PalpasswordActivity.class);
            }
        });

        // 点击实名认证按钮
        root.findViewById(R.id.my_shiming_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(ShimingActivity.class);
            }
        });


        // 团队按钮
        root.findViewById(R.id.my_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(TeamActivity.class);
            }
        });

        // 捐豆转赠页面跳转
        root.findViewById(R.id.doudou_zhuanzeng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo(ZhuanzengActivity.class);
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching here rather than in onCreateView makes the labels reload every time the
        // fragment starts again.
        getUserContentData();
    }

    //获取用户数据
    private void getUserContentData(){
        // BaseBack is given the activity and the fragment manager, and it hands onSuccess the
        // unwrapped data object. This callback overrides only onSuccess.
        userBinService.getUserContentData().enqueue(new BaseBack<UserContentBeans.DataDTO>(getActivity(),getFragmentManager()) {
            @Override
            protected void onSuccess(UserContentBeans.DataDTO dataDTO) {
                username.setText(dataDTO.getUsername());
                // The integral and contribution values are converted with String.valueOf. The
                // status text is copied as it is, and that exact text is what the task-entry check
                // compares.
                myJifen.setText(String.valueOf(dataDTO.getIntegral()));
                myGxz.setText(String.valueOf(dataDTO.getGxz()));
                mysmstatus.setText(dataDTO.getSmstatus());
                Log.d("madong", "实名状态: "+dataDTO.getSmstatus());
            }
        });
    }
}

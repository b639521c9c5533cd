/*
 * Fetches the team member list on every onStart and rebuilds the list adapter from it, one row of
 * username and creation time per member, along with a member count. When the list has no rows, the
 * team_empty view set in onCreate is shown instead.
 */
package net.dalvavo.zhidianshop.user;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.zhidianshop.BaseActivity;
import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.network.BaseBack;
import net.dalvavo.zhidianshop.network.RetrofitUtilApi;
import net.dalvavo.zhidianshop.network.UserBinService;

/**
 * 我的团队: 用我的邀请码注册的用户
 */
public class TeamActivity extends BaseActivity {
    private UserBinService userBinService;
    private ListView teamList;
    private TextView teamNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        // The service is created once and reused by each onStart request.
        userBinService = RetrofitUtilApi.getRetrofit().create(UserBinService.class);
        teamNum = findViewById(R.id.team_num);
        teamList = findViewById(R.id.team_list);
        // ListView shows this view by itself whenever the adapter has no rows.
        teamList.setEmptyView(findViewById(R.id.team_empty));
    }

    @Override
    protected void onStart() {
        // Requesting in onStart refreshes the list each time the screen comes back to the
        // foreground.
        super.onStart();
        userBinService.getUserTeamList().enqueue(new BaseBack<List<TeamBeans>>(activity, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(List<TeamBeans> data) {
                List<Map<String, String>> rows = new ArrayList<>();
                for (TeamBeans member : data) {
                    Map<String, String> row = new HashMap<>();
                    row.put("title", member.getUsername());
                    row.put("time", member.getCreateTime());
                    rows.add(row);
                }
                // The count comes from the response list, e.g. 3 members formats team_num with 3.
                teamNum.setText(getString(R.string.team_num, data.size()));
                // The key and id arrays pair by position: title fills log_title and time fills
                // log_time.
                teamList.setAdapter(new SimpleAdapter(activity, rows, R.layout.log_item,
                        new String[]{"title", "time"}, new int[]{R.id.log_title, R.id.log_time}));
            }
        });
    }
}

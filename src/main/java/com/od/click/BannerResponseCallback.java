/*
 * OkHttp callback that turns the banner request result into Message objects for the ODBannerView's
 * handler. A message with what = 1 carries the parsed data on success. A message with what = 2
 * carries a map with code and message for a network failure (70001), a server code other than 1 or
 * missing data, or a JSON parse error (70008). If the banner's activity is no longer alive, the
 * listener is told directly with code 70011 and no message is sent.
 */
package com.od.click;

import android.os.Message;

import com.od.banner.ODBannerView;
import com.od.common.ActivityUtils;
import com.od.common.ODLogger;
import com.od.util.ODData;
import com.od.util.ODJSONHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerResponseCallback implements Callback {
    public final ODBannerView bannerView;
    public BannerResponseCallback(final ODBannerView view) {
        this.bannerView = view;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        call.clone();
        ODLogger.getInstance().log("odhttpresponse--",e.getMessage());
        Message msg = new Message();
        msg.what = 2;
        Map<String,Object> params = new HashMap<>();
        params.put("code",70001);
        // The IOException's message may be null, in which case the map holds a null message.
        params.put("message",e.getMessage());
        msg.obj = params;
        bannerView.handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // The body can be read only once, so it is kept as a string for both parsing and
            // logging.
            String bodyString = response.body().string();
            // Parsing happens before the activity check, so a malformed body posts 70008 even when
            // the activity has already closed.
            ODData adResponse = ODJSONHelper.parseObject(new JSONObject(bodyString),ODData.class);
            ODLogger.getInstance().log("odhttpresponse",bodyString);
            if (!ActivityUtils.isActivityAlive(bannerView.activity)) {
                // Goes to the listener directly rather than through the handler, then returns
                // without posting any message.
                bannerView.listener.onNo(70011,"检测activity已关闭");
                return;
            }
            // Success needs both code 1 and non-null data; code 1 with null data goes to the error
            // branch and posts code 1 with the server's message.
            if (adResponse.getCode() == 1 && adResponse.getData() != null) {
                Message msg = new Message();
                msg.obj = adResponse.getData();
                msg.what = 1;
                bannerView.handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 2;
                Map<String,Object> params = new HashMap<>();
                params.put("code",adResponse.getCode());
                params.put("message",adResponse.getMessage());
                msg.obj = params;
                bannerView.handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 2;
            Map<String,Object> params = new HashMap<>();
            params.put("code",70008);
            params.put("message","od:JSONException数据解析失败，请联系开发人员");
            msg.obj = params;
            bannerView.handler.sendMessage(msg);
        }
    }
}

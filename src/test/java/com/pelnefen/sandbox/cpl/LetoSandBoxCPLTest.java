/*
 * Checks how LetoSandBoxCPL stores its four settings in CplManager, and how each open call starts
 * YwSDK_WebActivity with a page address built from those settings. The first test shows three
 * things: a null context leaves earlier settings in place, init(app) falls back to fixed keys with
 * a mobile id from LoginManager and an empty oaid, and the setters overwrite each field. The
 * second test starts several pages, then drains the started intents, builds each activity and
 * reads the URL its WebView loaded.
 */
package com.pelnefen.sandbox.cpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.login.LoginManager;
import com.pelnefen.sandbox.cpl.view.web.YwSDK_WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetoSandBoxCPLTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesTheCplSettings() {
        LetoSandBoxCPL.initCPL(app, "secret1", "app1", "user1", "oaid1");
        assertEquals("secret1 app1 user1 oaid1", CplManager.getAppSecret() + " " + CplManager.getAppId()
                + " " + CplManager.getMediaUserId() + " " + CplManager.getOaid());
        // A null context is ignored, so the app id stays app1 rather than becoming app9.
        LetoSandBoxCPL.initCPL(null, "secret9", "app9", "user9", "oaid9");
        assertEquals("app1", CplManager.getAppId());

        // init(app) replaces all four values and the oaid becomes empty, which is why the expected
        // string ends in a space.
        LetoSandBoxCPL.init(app);
        assertEquals("your_cpl_secret_key your_cpl_app_id " + LoginManager.generateMgcMobile(app) + " ",
                CplManager.getAppSecret() + " " + CplManager.getAppId() + " " + CplManager.getMediaUserId() + " " + CplManager.getOaid());

        LetoSandBoxCPL.setAppId("app2", "secret2");
        LetoSandBoxCPL.setMediaUserId("user2");
        LetoSandBoxCPL.setOAID("oaid2");
        assertEquals("secret2 app2 user2 oaid2", CplManager.getAppSecret() + " " + CplManager.getAppId()
                + " " + CplManager.getMediaUserId() + " " + CplManager.getOaid());
    }

    @Test
    public void opensTheCplPagesWithTheirAddress() {
        LetoSandBoxCPL.initCPL(app, "s", "app7", "u7", "o7");
        GameModel game = new GameModel();
        game.setYw_task_id("task3");
        LetoSandBoxCPL.openDetail(app, game);
        LetoSandBoxCPL.openDetail(app, "stage4");
        // The stage id is trimmed before it goes into the address, as the expected stage_id=stage5
        // without spaces shows.
        LetoSandBoxCPL.openDetail(app, " stage5 ", 2);
        LetoSandBoxCPL.openCPLGameList(app);
        LetoSandBoxCPL.openCPLGameCenter(app);
        // This call and the next two start nothing: a game with no task id, an empty stage id and
        // a null context add no intent, so only five pages are expected.
        LetoSandBoxCPL.openDetail(app, new GameModel());
        LetoSandBoxCPL.openDetail(app, "");
        LetoSandBoxCPL.openDetail(null, "stage6");

        List<String> loaded = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(YwSDK_WebActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<YwSDK_WebActivity> page = Robolectric.buildActivity(YwSDK_WebActivity.class, intent).setup();
            WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
            // Stripping the host and the shared query leaves the page name and its own parameters,
            // for example stage?*&stage_id=stage4.
            loaded.add(shadowOf(web).getLastLoadedUrl()
                    .replace("https://cpl.ywsdk.local/", "").replace("app_id=app7&media_user_id=u7&oaid=o7", "*"));
        }
        // newest first
        assertEquals("[center?*, list?*, stage?*&stage_id=stage5&type=2, stage?*&stage_id=stage4, detail?*&task_id=task3]",
                loaded.toString());
        // Every started intent has been consumed, so no stray page was opened beyond the five
        // checked.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

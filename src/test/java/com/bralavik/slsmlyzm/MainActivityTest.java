/*
 * Launches the game's main activity under Robolectric and checks that its screen shows the
 * expected row of buttons in order and that SDK init reports success with a null payload. A
 * GameServer from TestSupport is started before each test and stopped after it.
 */
package com.bralavik.slsmlyzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvelor.fnsdk.tool.crashcatch.FNCrashCatchApplication;
import com.velretia.sdk.TestSupport;
import com.velretia.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchesWithEveryJobButtonAndInitSucceeds() {
        // The configured test application has to be the crash-catching one, the same class
        // CrashCatchTest expects to install CrashHandler.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FNCrashCatchApplication);
        // setup() runs the activity through create, start and resume before anything is read from
        // it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        collectButtons(activity.getWindow().getDecorView(), texts);
        // Order matters: the list is built in depth-first view order, so moving buttons around in
        // the layout fails this check even if the labels are unchanged.
        assertEquals(Arrays.asList("登录", "注销", "支付", "退出对话框", "检查更新", "升级日志", "进入游戏"), texts);
        // The trailing null is the success payload as the activity prints it; CoreJobsTest also
        // checks that init passes null on success.
        assertEquals("init onSuccess: null", activity.result.getText().toString());
    }

    /**
     * Depth-first walk that records each Button's text. A Button's own children are not visited,
     * and views that are neither Buttons nor ViewGroups are skipped.
     */
    private static void collectButtons(View view, List<String> texts) {
        if (view instanceof Button) {
            texts.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), texts);
            }
        }
    }
}

/*
 * Launcher screen for the game. onCreate builds a scrolling column of buttons, one per SDK job,
 * and then starts XSDK and the crash-tool adapter. Each button sends its job with a fresh
 * ResultListener tagged by name. Whatever that listener is told replaces the text in the shared
 * result view. The lifecycle overrides pass resume, stop, activity results and destroy on to XSDK,
 * so the SDK follows this activity's lifecycle.
 */
package com.bralavik.slsmlyzm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.tool.crashcatch.FNToolAdapter;
import com.velretia.sdk.InitInfo;
import com.velretia.sdk.ProductInfo;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;

/**
 * The game's launcher: starts the SDK and the crash plug-in, forwards its lifecycle to XSDK and
 * offers each job of the SDK a button; every listener's result is shown in the text below them.
 */
public class MainActivity extends Activity {
    /**
     * Shared output line. Every ResultListener and the two buttons that write directly overwrite
     * it, so only the latest result stays visible.
     */
    TextView result;
    /**
     * Created at the end of onCreate. The "进入游戏" button reads it only when clicked, by which time
     * it exists.
     */
    FNToolAdapter toolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "登录", new View.OnClickListener() {
            public void onClick(View v) {
                XSDK.getInstance().login(MainActivity.this, new ResultListener("login"));
            }
        });
        addButton(layout, "注销", new View.OnClickListener() {
            public void onClick(View v) {
                XSDK.getInstance().logout(MainActivity.this, new ResultListener("logout"));
            }
        });
        addButton(layout, "支付", new View.OnClickListener() {
            public void onClick(View v) {
                ProductInfo product = new ProductInfo();
                product.payMoney = 6;
                // The current time in milliseconds makes each click's order tag different, e.g.
                // "game_order_123456789".
                product.callbackInfo = "game_order_" + System.currentTimeMillis();
                XSDK.getInstance().pay(MainActivity.this, product, new ResultListener("pay"));
            }
        });
        addButton(layout, "退出对话框", new View.OnClickListener() {
            public void onClick(View v) {
                XSDK.getInstance().showExitDialog(MainActivity.this, new ResultListener("exit"));
            }
        });
        addButton(layout, "检查更新", new View.OnClickListener() {
            public void onClick(View v) {
                XSDK.getInstance().checkUpdate(MainActivity.this, new ResultListener("update"));
            }
        });
        addButton(layout, "升级日志", new View.OnClickListener() {
            public void onClick(View v) {
                Bundle ext = new Bundle();
                ext.putString(XSDK.LOG_KEY_ROLEID, "10001");
                ext.putString(XSDK.LOG_KEY_ROLENAME, "role");
                ext.putString(XSDK.LOG_KEY_LEVEL, "2");
                ext.putString(XSDK.LOG_KEY_SERVERID, "1");
                XSDK.getInstance().log(MainActivity.this, XSDK.LEVEL_UP, ext);
                // log takes no listener, so this button writes its own line to the result view.
                result.setText("log: " + XSDK.LEVEL_UP);
            }
        });
        addButton(layout, "进入游戏", new View.OnClickListener() {
            public void onClick(View v) {
                toolAdapter.logEnterGame("1", "server", "10001", "role", "2");
                result.setText("enter game");
            }
        });
        // The result view is created and attached before XSDK.init below, so an init listener that
        // reports straight away already has a view to write into.
        result = new TextView(this);
        layout.addView(result);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);

        // Client credentials for init, which SdkConfig says XSDK.init stores.
        InitInfo info = new InitInfo();
        info.channel = "channel_demo";
        info.clientId = "1001";
        info.clientKey = "demo_client_key";
        XSDK.getInstance().init(this, info, new ResultListener("init"));
        toolAdapter = new FNToolAdapter();
        toolAdapter.init(this, null);
        XSDK.getInstance().GetSensorManager(this);
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XSDK.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XSDK.getInstance().onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // XSDK is released before super.onDestroy, while the activity is still whole.
        XSDK.getInstance().release(this);
        super.onDestroy();
    }

    /** Shows what a job's listener was told. */
    class ResultListener implements SdkListener {
        /**
         * Tag prefixed to every message; e.g. a pay failure with code 3 shows "pay onFailure: 3 "
         * followed by the message.
         */
        private final String job;

        ResultListener(String job) {
            this.job = job;
        }

        public void onSuccess(Bundle bundle) {
            result.setText(job + " onSuccess: " + bundle);
        }

        public void onFailure(int code, String msg) {
            result.setText(job + " onFailure: " + code + " " + msg);
        }

        public void onCancel() {
            result.setText(job + " onCancel");
        }
    }
}

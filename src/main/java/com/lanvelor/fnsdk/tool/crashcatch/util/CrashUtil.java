/*
 * Reports a caught Throwable, and the crash dialog's button actions, as custom log events through
 * InvokeYDLogManager, and carries out those buttons' actions: closing or restarting the app,
 * copying text to the clipboard and opening the kefu web page. Every method catches its own
 * exceptions and only prints the stack trace, so no failure reaches the caller. Dialog actions log
 * under DIALOG_EVENT_TAG with the action constant as type and "rid:<rid>" from FNCCSDK as value,
 * while the crash report uses CRASH_INFO_EVENT_TAG. Core-package classes are reached by reflection
 * on their names, so a class that cannot be loaded only prints a trace.
 */
package com.lanvelor.fnsdk.tool.crashcatch.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.tool.crashcatch.FNCCSDK;
import com.lanvelor.fnsdk.tool.crashcatch.InvokeYDLogManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 该工具用于发送异常信息
 *
 */

public class CrashUtil {

    /**
     * Only URLs with an http or https scheme, in any letter case, count as a kefu link. Runs of
     * [A-Za-z0-9-~] are split by single other characters; each split is taken in one way only, so
     * a link that fails does so without backtracking through every split.
     */
    private static final String KEFU_URL_PATTERN = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)([A-Za-z0-9-~]+)((?![A-Za-z0-9-~]).[A-Za-z0-9-~]+)*.([A-Za-z0-9-~\\/])+$";


    //异常标记，用于发送错误日志
    public static final String CRASH_INFO_EVENT_TAG = "fnerr";

    /**
     * Event tag for crash-dialog actions; the constants below are the event types sent with it,
     * each with the value "rid:<rid>".
     */
    public static final String DIALOG_EVENT_TAG = "fnerr_log";

    public static final String SHOW_DIALOG = "show_dialog";

    public static final String CLICK_CLOSE = "click_close";

    public static final String CLICK_KEFU = "click_kefu";

    public static final String CLICK_COPY = "click_copy";

    public static final String CLICK_REBOOT = "click_reboot";

    /**
     * 发送异常信息
     */
    public static void sendExceptionInfo(Activity activity, String rid, boolean isCrash){
        // Declared outside the try so the finally block can close whichever writers were opened.
        Throwable e = null;
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            // The Throwable comes from the launching Intent's "Throwable" extra; when it is absent
            // nothing is sent.
            e = (Throwable) activity.getIntent().getSerializableExtra("Throwable");
            if (e != null){//有崩溃信息时才发送
                String appendText = "rid:" + rid + ";";
                stringWriter = new StringWriter();
                printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                printWriter.flush();
                stringWriter.flush();
                String value = stringWriter.toString();
                // The test-crash marker gets an extra label after the rid prefix, so rid "r1"
                // gives "rid:r1;崩溃测试fntest_crash;" followed by the stack trace.
                if (value.contains("崩溃库测试（fntest_crash）")){
                    value = appendText+"崩溃测试fntest_crash;" + value;
                }else {
                    value = appendText + stringWriter.toString();
                }
                // Adds a line break after every comma, so "a,b" becomes "a,\nb" in the logged
                // value.
                value = value.replace(",", ",\n");
                LogUtil.i("当前获取的eventValue：\n" + value);
                // The event type is "crash" when isCrash is true and "exception" otherwise.
                String type = "exception";
                if (isCrash){
                    type = "crash";
                }
                LogUtil.i("发送异常日志" + System.currentTimeMillis());
                InvokeYDLogManager.getInstance().logCustomEvent(CRASH_INFO_EVENT_TAG, type, value);
            }
        }catch (Exception extr){
            extr.printStackTrace();
        }finally {
            try {
                if (stringWriter != null){
                    stringWriter.close();
                }
                if (printWriter != null){
                    printWriter.close();
                }
            }catch (Exception extr){
                extr.printStackTrace();
            }
        }
    }

    /**
     * 发送通用日志信息
     */
    public static void sendEventLog(String tag, String type, String value){
        try {
            InvokeYDLogManager.getInstance().logCustomEvent(tag, type, value);
        }catch (Exception extr){
            extr.printStackTrace();
        }
    }

    /**
     * Hands the value to the core log-info manager's static saveLogInfo(String); catching
     * Throwable also covers a class that cannot be found or linked.
     */
    private static void invokeLogInfo(String cookiesValue){
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.lanvelor.fnsdk.core.FNLogInfoForCrashManager");
            Method saveLogInfo = clazz.getMethod("saveLogInfo", String.class);
            saveLogInfo.invoke(null, cookiesValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有客服
     */
    public static boolean hasKefu(){
        try {
            String kefuUrl = FNCCSDK.getInstance().getKefuUrl();
            Pattern p = Pattern.compile(KEFU_URL_PATTERN);
            Matcher m = p.matcher(kefuUrl);
            if (m.matches()) {
                return !TextUtils.isEmpty(kefuUrl);
            }
            LogUtil.i("客服链接为空或不合法");
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭游戏
     */
    public static void closeGame(Activity activity, Dialog dialog, int pid){
        try {
            // The close event is sent before the dialog and activity go away, since killing the
            // process below would stop anything after it.
            CrashUtil.sendEventLog(DIALOG_EVENT_TAG, CLICK_CLOSE, "rid:" + FNCCSDK.getInstance().getRid());
            if (dialog != null){
                dialog.dismiss();
            }
            activity.finish();
            // A pid of -1 means only the activity is finished and no process is killed.
            if (pid != -1){
                android.os.Process.killProcess(pid);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 重启游戏
     */
    public static void restartGame(Activity activity, Dialog dialog) {
        try {
            // If the package has no launch intent, the null result makes addFlags throw and the
            // catch skips both the restart and its event.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getApplication().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//将要跳转的界面之上的activity 全部关掉 ；
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.startActivity(intent);
            activity.finish();
            // The reboot event is only sent once the new activity was started and this one
            // finished without an exception.
            CrashUtil.sendEventLog(DIALOG_EVENT_TAG, CLICK_REBOOT, "rid:" + FNCCSDK.getInstance().getRid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies detailInfo as plain text labelled "崩溃信息"; toasts are posted through runOnUiThread,
     * and a null clipboard service copies nothing and shows no toast.
     */
    public static void oneKeyCopy(final Activity activity, String detailInfo) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("崩溃信息", detailInfo);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"信息已复制",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"信息复制失败",Toast.LENGTH_SHORT).show();
                }
            });
        }finally {
            // Sent in finally, so the copy event is logged whether the copy succeeded or failed.
            CrashUtil.sendEventLog(DIALOG_EVENT_TAG, CLICK_COPY, "rid:" + FNCCSDK.getInstance().getRid());
        }
    }

    /**
     * Builds the core web view through its (Context, String) constructor with the kefu URL and
     * calls showWebView; the kefu event is only logged if all of that succeeds.
     */
    public static void requestKefu(final Activity activity) {
        try{
            String kefuUrl = FNCCSDK.getInstance().getKefuUrl();
            Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.util.webview.FNWebView");
            Constructor<?> constructor = clazz.getConstructor(Context.class, String.class);
            Object fnWebView = constructor.newInstance(activity, kefuUrl);
            Method showWebView = clazz.getMethod("showWebView");
            showWebView.invoke(fnWebView);
            CrashUtil.sendEventLog(DIALOG_EVENT_TAG, CLICK_KEFU, "rid:" + FNCCSDK.getInstance().getRid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the core log-info manager's static no-argument release method.
     */
    public static void release(){
        try{
            Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.FNLogInfoForCrashManager");
            Method release = clazz.getDeclaredMethod("release", new Class[0]);
            release.invoke(null, new Object[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Shows a crash screen in its own activity. onCreate reads the crashed process id and a
 * main-thread flag from the launching intent, sends the crash report, and builds a rounded dialog
 * over a see-through window only when the flag and a config value both allow it. Two panels are
 * built up front and stacked in one FrameLayout inside a ScrollView. The crash panel starts
 * visible and the feedback panel hidden, and click handlers swap them by flipping visibility.
 * Close, copy, customer-service and restart actions are handed to CrashUtil, and dismissing the
 * dialog releases CrashUtil and finishes the activity.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.tool.crashcatch.util.CrashUtil;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Date;

/**
 * The fields are filled during onCreate and then read by the layout builders and click handlers,
 * so they hold their values for as long as the dialog is up.
 */
public class CrashActivity extends Activity {

    /**
     * The role, game and channel ids and the game name are read once from FNCCSDK in
     * initAndSendData, then shown or copied later. If FNCCSDK returns null for any of them, string
     * concatenation prints it as "null".
     */
    private String rid; //角色id
    private String gid; //游戏id
    private String pid; //渠道id
    private String gameName; //游戏名称
    /**
     * Filled from the launching intent's "Progress" extra and read only by the close control,
     * which hands it to CrashUtil.closeGame.
     */
    private int crashedProcessId = -1; //进程id

    /**
     * Stays null unless shouldShowDialog was true when initCrashLayout ran. The swap handlers
     * reach it only from views inside the built panels, so it exists by the time they fire.
     */
    private LinearLayout crashLayout; //崩溃信息布局容器

    /**
     * Built by initFeedbackLayout under the same condition as crashLayout, and always made to the
     * same width, so swapping the two panels does not resize the dialog.
     */
    private LinearLayout feedbackLayout; //反馈布局容器

    /**
     * Kept as a field, unlike the other buttons, but in the shown code it is only configured
     * inside initCrashLayout.
     */
    private Button kefuButton; //客服按钮

    /**
     * Assigned only in showDialog. The crash panel's close and restart handlers pass it to
     * CrashUtil. Those handlers are created before the assignment but can only fire after the
     * dialog is shown.
     */
    private Dialog dialog;

    /**
     * Boxed flag that starts true but is overwritten in initAndSendData before any builder reads
     * it. Every later check tests it for null before unboxing.
     */
    private Boolean shouldShowDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("CrashActivity -> onCreate");
        // The order matters. initAndSendData decides shouldShowDialog, which both init methods and
        // showDialog test, and both panels must exist before showDialog stacks them. finish()
        // inside initAndSendData does not stop the following calls, because finish only schedules
        // the close.
        initAndSendData();
        setActivityTranslucent(this);
        initCrashLayout();
        initFeedbackLayout();
        showDialog();
    }

    /**
     * 设置activity全透明
     * */
    private void setActivityTranslucent(Activity activity) {
        // Makes this activity's window see-through so that only the dialog shows over what lies
        // beneath. It hides the action bar, clears the window and decor backgrounds, then uses
        // reflection to reach Activity's non-public getActivityOptions and convertToTranslucent.
        // Any exception from those steps, such as NoSuchMethodException when a name is not
        // declared on the running platform, falls into the Throwable catch and is only printed.
        // Steps that already ran stay in effect.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            // A ColorDrawable with color 0 has alpha 0, so it is fully transparent. The decor
            // view's own background is cleared as well, so no default fill remains behind the
            // dialog.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.getWindow().getDecorView().setBackground(null);

            // An empty Class array selects the no-argument overload. setAccessible(true) is
            // required because the method is not public.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions",
                    new Class[0]);
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            // Scans Activity's nested classes for the listener type that convertToTranslucent
            // takes. If several names match, the last one wins. If none match, the variable stays
            // null and that null is passed to the lookup below.
            Class[] classes = Activity.class.getDeclaredClasses();
            Class translucentConversionListenerClazz = null;

            for (Class cl : classes) {
                if (cl.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = cl;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes null as the listener, so no conversion callback comes back, together with the
            // options object fetched above.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据，并发送数据
     * */
    private void initAndSendData() {
        // LogUtil is initialised before any other LogUtil call in this method, so the pid and
        // dialog-decision lines below can be logged.
        LogUtil.init(this);
        LogUtil.i("当前进程id：" + android.os.Process.myPid());

        //获取进程id
        crashedProcessId = getIntent().getIntExtra("Progress",-1);

        // The dialog is shown only when both gates pass: the "IsMainThread" extra is true (an
        // absent extra counts as false) and FNToolConfig.shouldShowDialog equals "1". For example,
        // extra true with config "0" gives false. Extra true with config null also gives false,
        // because the null test short-circuits before equals runs.
        shouldShowDialog = getIntent().getBooleanExtra("IsMainThread",false);
        if(shouldShowDialog){
            shouldShowDialog = FNToolConfig.shouldShowDialog == null || !FNToolConfig.shouldShowDialog.equals("1") ? false : true;
        }
        LogUtil.i("是否显示崩溃弹窗：" + shouldShowDialog);

        //初始化日志管理
        InvokeYDLogManager.getInstance().init(this);
        
        //获取角色id
        rid = FNCCSDK.getInstance().getRid();
        //获取游戏id
        gid = FNCCSDK.getInstance().getGid();
        //获取渠道id
        pid = FNCCSDK.getInstance().getPid();
        //获取游戏名称
        gameName = FNCCSDK.getInstance().getGameName();

        //发送上报
        CrashUtil.sendExceptionInfo(this,rid, shouldShowDialog);

        // Without a dialog, the activity closes right after the report is sent. The report call
        // receives the same flag, so it knows which path follows. showDialog later takes its else
        // branch and calls finish again.
        if (!shouldShowDialog) {
            finish();
        }
    }

    /**
     * 合并两个显示的布局
     * */
    private ScrollView getDialogLayout() {
        //布局容器
        ScrollView scrollView = new ScrollView(this);
        // A ScrollView is the outer container, so a panel taller than the screen can still be
        // scrolled inside the dialog.
        ScrollView.LayoutParams params = new ScrollView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScrollView.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(params);

        //重合布局容器
        FrameLayout layout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        // Both panels go into one FrameLayout so they occupy the same spot, and switching between
        // them is done by visibility alone. If either panel is null the frame stays empty. This
        // method is called once, from showDialog; a second call would add panels that already have
        // a parent, which ViewGroup rejects with an exception.
        if (crashLayout != null && feedbackLayout != null) {
            //设置崩溃信息 布局
            layout.addView(crashLayout);
            //设置反馈 布局
            layout.addView(feedbackLayout);
            //最终默认以正常崩溃信息展示
            crashLayout.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE means the hidden panel is left out of measurement, so the
            // frame sizes itself to the visible panel.
            feedbackLayout.setVisibility(View.GONE);
        }
        //将总布局添加到scrollView中
        scrollView.addView(layout);
        // The returned tree is not yet attached. showDialog makes it the dialog's content view.
        return scrollView;
    }

    /**
     * 展示弹窗
     * */
    private void showDialog () {
        //崩溃弹窗
        if (shouldShowDialog != null && shouldShowDialog) {

            //获取显示的总布局
            ScrollView mainLayout = getDialogLayout();

            //为dialog窗口设置样式
            GradientDrawable drawable = new GradientDrawable();
            // The shape is built before the dialog exists and becomes its window background below.
            // It gives the dialog its rounded white outline in place of the default frame.
            drawable.setCornerRadius(DensityUtil.dp2px(this, 15)); //窗体圆角
            drawable.setColor(Color.parseColor("#ffffff")); //窗体颜色

            //弹窗
            dialog = new Dialog(this);

            // Dialog.getWindow may return null, so the background is set only when a window
            // exists.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(drawable);
            }
            // requestWindowFeature has to come before setContentView, because Android refuses
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉弹窗标题
            dialog.setContentView(mainLayout); //弹窗添加总布局
            // Outside touches cannot dismiss the dialog. The back key still can, because
            // cancelable is left at its default.
            dialog.setCanceledOnTouchOutside(false); //点击外部不消失
            dialog.show();
            // The show event is tagged with the role id read afresh from FNCCSDK, not the rid
            // field cached earlier.
            CrashUtil.sendEventLog(CrashUtil.DIALOG_EVENT_TAG, CrashUtil.SHOW_DIALOG, "rid:" + FNCCSDK.getInstance().getRid());
            //弹窗消失后的监听回调
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Runs on every dismissal, whatever the cause. It releases CrashUtil and ends the
                // activity, so the see-through activity does not stay behind once the dialog goes.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //释放sdk资源
                    CrashUtil.release();
                    //结束Activity
                    finish();
                }
            });
        }else {
            //结束Activity
            finish();
        }

    }

    /**
     * 初始化crash层布局
     * */
    private void initCrashLayout() {
        //崩溃弹窗
        if (shouldShowDialog != null && shouldShowDialog) {

            //获取弹窗宽度
            WindowManager windowManager = getWindowManager();
            // The dialog width is 90% of the screen's shorter side, so it fits in both
            // orientations. For example, 1080 x 2340 gives a shorter side of 1080, and 1080 * 0.9
            // = 972 px after the int cast truncates.
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            int smallSide = Math.min(height, width);
            int dialogWidth = (int) (smallSide * 0.9);

            //容器大布局
            crashLayout = new LinearLayout(this);
            // Fixed width with content height. Children stack top to bottom: title row, divider,
            // message block, button row.
            LinearLayout.LayoutParams allLayoutParam = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            crashLayout.setLayoutParams(allLayoutParam);
            crashLayout.setOrientation(LinearLayout.VERTICAL);

            //标题、关闭按钮，总布局

            RelativeLayout titleLayout = new RelativeLayout(this);
            // The same params object is set on the view and passed to addView. The one given to
            // addView is what the parent keeps.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLayout.setLayoutParams(layoutParams);

            //将标题总布局加入到总容器中
            crashLayout.addView(titleLayout,layoutParams);

                //标题title文字
                TextView title = new TextView(this);
                title.setPadding(0,DensityUtil.dp2px(this, 10),0,DensityUtil.dp2px(this, 10));
                title.setText("游戏发生了错误");
                title.setTextColor(Color.parseColor("#FF7800"));
                title.setGravity(4);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                title.getPaint().setFakeBoldText(true);
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Centering in the RelativeLayout keeps the title in the middle of the row,
                // independent of the close control on the end side.
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                //加入到标题总布局中
                titleLayout.addView(title,titleParams);


                //关闭按钮布局
                LinearLayout closeLayout = new LinearLayout(this);
                //关闭按钮布局的点击事件
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    // The click target is the wrapping closeLayout, not the × glyph itself, so the
                    // glyph's end margin also counts as part of the touch area.
                    @Override
                    public void onClick(View v) {
                        // crashedProcessId is -1 here if the intent carried no "Progress".
                        CrashUtil.closeGame(CrashActivity.this,dialog,crashedProcessId);
                    }
                });
                RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                closeLayout.setLayoutParams(closeLayoutParams);
                closeLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The rules are added after setLayoutParams. They still take effect because the
                // view holds this same params object and has not been laid out yet. END-based
                // rules and margins follow layout direction, so right-to-left locales put the
                // close control on the left.
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                closeLayoutParams.setMarginEnd(DensityUtil.dp2px(this, 10));

                //关闭符号
                TextView closeSymbol = new TextView(this);
                closeSymbol.setGravity(Gravity.CENTER);
                closeSymbol.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
                closeSymbol.setText("×");
                LinearLayout.LayoutParams closeSymbolParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                closeSymbolParams.gravity = Gravity.CENTER;
                closeSymbolParams.setMarginEnd(DensityUtil.dp2px(this, 5));
                closeSymbol.setLayoutParams(closeSymbolParams);
                //加入布局中
                closeLayout.addView(closeSymbol);

                //加入到标题总布局中
                titleLayout.addView(closeLayout);



            //分界线
            LinearLayout line = new LinearLayout(this);
            // A 1 dp tall strip with a grey background at half opacity serves as the divider under
            // the title row.
            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(this, 1));
            line.setBackgroundColor(Color.parseColor("#808080"));
            line.setAlpha(0.5f);
            line.setLayoutParams(lineParam);
            //将分界线加入到总容器中
            crashLayout.addView(line);


            //错误信息显示布局
            LinearLayout coreLayout = new LinearLayout(this);
            coreLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams coreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The side margins of 15 dp inset the message block from the dialog's rounded edges,
            // matching the button row below.
            coreParams.setMargins(DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 10));
            coreLayout.setLayoutParams(coreParams);

                //错误描述
                TextView errTitle = new TextView(this);
                errTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                String errTitleText = "    游戏发生了未知错误，请重启游戏试试哦~如果多次重启还有问题，请截图反馈给客服。对您造成的不便敬请谅解！";
                errTitle.setText(errTitleText);
                errTitle.setTextColor(Color.parseColor("#7A7A7A"));
                errTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                LinearLayout.LayoutParams errTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                errTitleParams.setMargins(0,0,0,DensityUtil.dp2px(this, 5));
                errTitle.setLayoutParams(errTitleParams);
                //加入到错误信息布局中
                coreLayout.addView(errTitle);


                //角色ID
                TextView ridInfo = new TextView(this);
                ridInfo.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                // The timestamp is taken when the panel is built, not when copy is pressed. The
                // MEDIUM date-time format follows the device locale.
                Date currentDate = new Date();
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                String dateTimeStr = dateFormat.format(currentDate);
                // For example, rid "r1", gid "g1" and pid "p1" give "RID:r1\nGID:g1-p1\n". Only
                // this part is displayed; gameInfo goes only into the copied text.
                String ridInfoText = "RID:" + rid + "\n" + "GID:" + gid + "-" + pid + "\n";
                String gameInfo = "游戏名:" + gameName + "\n" + "当前时间:" + dateTimeStr;
                ridInfo.setText(ridInfoText);
            ridInfo.setVisibility(View.VISIBLE);
            ridInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            ridInfo.setTextColor(Color.parseColor("#C7C4C7"));
            LinearLayout.LayoutParams ridInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            ridInfoParams.setMargins(0,0,0,DensityUtil.dp2px(this, 5));
            ridInfo.setLayoutParams(ridInfoParams);
            //加入到错误信息布局中
            coreLayout.addView(ridInfo);


            //一键复制文字按钮
            TextView copyText = new TextView(this);
            copyText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            copyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            copyText.setText("一键复制信息");
            copyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            copyText.setTextColor(Color.parseColor("#C7C4C7"));
            copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copied text is assembled at click time from the two title views plus the
                    // strings captured above. ridInfoText already ends with a newline, so gameInfo
                    // starts on its own line.
                    String copyContent = title.getText() + "\n" + errTitle.getText() + "\n" + ridInfoText + gameInfo;
                    CrashUtil.oneKeyCopy(CrashActivity.this, copyContent);
                }
            });
            LinearLayout.LayoutParams copyTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            copyTextParams.setMargins(0,0,0,DensityUtil.dp2px(this, 5));
            copyText.setLayoutParams(copyTextParams);
            //加入到错误信息布局中
            coreLayout.addView(copyText);


                //反馈布局
                LinearLayout linkLayout = new LinearLayout(this);
                linkLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A horizontal row, so its two links would sit side by side, with the first link's
                // 15 dp end margin between them.
                linkLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    //下载最新游戏包按钮
                    TextView downloadButton = new TextView(this);
                    downloadButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    downloadButton.setText("下载最新游戏包");
                    downloadButton.setTextColor(Color.parseColor("#2150E9")); //蓝色字体
                    downloadButton.setAutoLinkMask(Linkify.ALL);//匹配所有链接类型
                    downloadButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    downloadButton.setVisibility(View.GONE);
                    LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    downloadParams.setMargins(0,0,DensityUtil.dp2px(this, 15),0);
                    downloadButton.setLayoutParams(downloadParams);
                    //加入 反馈布局 中
                    linkLayout.addView(downloadButton);


                    //我要反馈 按钮
                    TextView feedbackButton = new TextView(this);
                    feedbackButton.setText("我要反馈");
                    feedbackButton.setTextColor(Color.parseColor("#2150E9"));
                    feedbackButton.setAutoLinkMask(Linkify.ALL);//匹配所有链接类型
                    feedbackButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    feedbackButton.setVisibility(View.GONE);
                    // Switches the dialog to the feedback panel by hiding the crash panel. Both
                    // panels share one frame, so the dialog shows whichever panel is visible.
                    feedbackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //反馈布局显示
                            CrashActivity.this.crashLayout.setVisibility(View.GONE);
                            CrashActivity.this.feedbackLayout.setVisibility(View.VISIBLE);

                        }
                    });
                    LinearLayout.LayoutParams feedbackParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    feedbackParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    feedbackButton.setLayoutParams(feedbackParams);
                    //加入 反馈布局 中
                    linkLayout.addView(feedbackButton);

            //加入到错误信息布局中
            coreLayout.addView(linkLayout);


            //将coreLayout加入到总容器中
            crashLayout.addView(coreLayout);





            //按钮布局
            LinearLayout buttonLayout = new LinearLayout(this);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin of 15 dp is larger than the top margin of 10 dp, so the buttons
            // keep clear of the dialog's rounded lower corners.
            buttonLayoutParams.setMargins(DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15));
            buttonLayout.setLayoutParams(buttonLayoutParams);

                //联系客服
                kefuButton = new Button(this);
                //如果没有客服，就隐藏客服按钮
                if (!CrashUtil.hasKefu()) {
                    // With the customer-service button GONE, LinearLayout gives the remaining
                    // weight to the restart button, which then fills the row.
                    kefuButton.setVisibility(View.GONE);
                }
                kefuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //请求客服
                        CrashUtil.requestKefu(CrashActivity.this);
                    }
                });
                kefuButton.setText("联系客服");
                // setStateListAnimator exists only from API 21, hence the guard. Clearing it
                // removes the Button's default press elevation animation, so only the flat
                // drawable shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    kefuButton.setStateListAnimator(null);
                }
                //为按钮设置样式
                GradientDrawable kefuBackground = new GradientDrawable();
                kefuBackground.setColor(Color.parseColor("#E0DDE0")); //按钮颜色
                kefuBackground.setCornerRadius(150);  //圆角大小
                kefuButton.setBackground(kefuBackground);
                // Width 0 with weight 1 on both buttons splits the row's width equally. The height
                // set below replaces WRAP_CONTENT with a fixed 40 dp.
                LinearLayout.LayoutParams kefuParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                kefuParams.setMarginStart(DensityUtil.dp2px(this, 5));
                kefuParams.setMarginEnd(DensityUtil.dp2px(this, 5));
                kefuParams.height = DensityUtil.dp2px(this, 40);
                kefuParams.gravity = Gravity.CENTER_VERTICAL;
                kefuParams.weight = 1;
                kefuButton.setLayoutParams(kefuParams);
                //加入 buttonLayout 中
                buttonLayout.addView(kefuButton);


                //重启游戏
                Button restartButton = new Button(this);
                restartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is assigned in showDialog after this listener is created, but
                        // before any click can reach it.
                        CrashUtil.restartGame(CrashActivity.this,dialog);
                    }
                });
                restartButton.setText("重启游戏");
                restartButton.setTextColor(Color.parseColor("#ffffff"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    restartButton.setStateListAnimator(null);
                }
                //为按钮设置样式
                GradientDrawable restartBackground = new GradientDrawable();
                restartBackground.setColor(Color.parseColor("#FF7800")); //按钮颜色
                restartBackground.setCornerRadius(150);  //圆角大小
                restartButton.setBackground(restartBackground);
                // Mirrors the customer-service button's params, which keeps the two buttons the
                // same size and spacing.
                LinearLayout.LayoutParams restartParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                restartParams.setMarginStart(DensityUtil.dp2px(this, 5));
                restartParams.setMarginEnd(DensityUtil.dp2px(this, 5));
                restartParams.height = DensityUtil.dp2px(this, 40);
                restartParams.gravity = Gravity.CENTER_VERTICAL;
                restartParams.weight = 1;
                restartButton.setLayoutParams(restartParams);
                //加入 buttonLayout 中
                buttonLayout.addView(restartButton);


            //将buttonLayout加入到总容器中
            crashLayout.addView(buttonLayout);

        }
    }

    /**
     * 初始化反馈层布局
     * */
    private void initFeedbackLayout() {
        //发送反馈布局
        if(shouldShowDialog != null && shouldShowDialog){

            //获取弹窗宽度
            WindowManager windowManager = getWindowManager();
            // Same width rule as the crash panel: 90% of the shorter screen side. This keeps both
            // panels equally wide inside the shared frame.
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            int smallSide = Math.min(height, width);
            int dialogWidth = (int) (smallSide * 0.9);

            //容器大布局
            feedbackLayout = new LinearLayout(this);
            LinearLayout.LayoutParams allLayoutParam = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            feedbackLayout.setLayoutParams(allLayoutParam);
            feedbackLayout.setOrientation(LinearLayout.VERTICAL);

            //标题总布局
            RelativeLayout titleLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The title row here has no close control, so the only way back from this panel is the
            // back button below.
            titleLayout.setLayoutParams(layoutParams);

            //将标题总布局加入到总容器中
            feedbackLayout.addView(titleLayout,layoutParams);

                //标题title文字
                TextView title = new TextView(this);
                title.setPadding(0,DensityUtil.dp2px(this, 10),0,DensityUtil.dp2px(this, 10));
                title.setText("我要反馈");
                title.setTextColor(Color.parseColor("#FF7800"));
                title.setGravity(4);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                title.getPaint().setFakeBoldText(true);
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                //加入到标题总布局中
                titleLayout.addView(title,titleParams);

            //分界线
            LinearLayout line = new LinearLayout(this);
            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(this, 1));
            line.setBackgroundColor(Color.parseColor("#808080"));
            line.setAlpha(0.5f);
            line.setLayoutParams(lineParam);
            //将分界线加入到总容器中
            feedbackLayout.addView(line);


            //输入内容布局
            RelativeLayout contentLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 10));
            contentLayout.setLayoutParams(contentParams);

                //反馈内容
                TextView contentTitle = new TextView(this);
                // The ids 111 and 222 exist so the END_OF rules below can place each input after
                // its label. Each id only has to be unique within its own RelativeLayout.
                contentTitle.setId(111);
                contentTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                contentTitle.setText("*反馈内容");
                contentTitle.setTextColor(Color.parseColor("#7A7A7A"));
                LinearLayout.LayoutParams contentTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                contentTitleParams.setMarginStart(DensityUtil.dp2px(this, 5));
                contentTitle.setLayoutParams(contentTitleParams);
                contentLayout.addView(contentTitle);


                EditText contentEdit = new EditText(this);
                contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                contentEdit.setMinLines(3);
                //边框样式
                GradientDrawable contentBackground = new GradientDrawable();
                contentBackground.setColor(Color.parseColor("#EFEFEF")); //背景颜色
                contentBackground.setShape(GradientDrawable.RECTANGLE);  //矩形
                contentBackground.setCornerRadius(DensityUtil.dp2px(this, 3));  //圆角弧度
                contentEdit.setBackground(contentBackground);
                contentEdit.setPadding(DensityUtil.dp2px(this, 5),DensityUtil.dp2px(this, 5),DensityUtil.dp2px(this, 5),DensityUtil.dp2px(this, 5));
                // Gravity.START with no vertical part puts typed text at the top-left of the fixed
                // 100 dp box instead of centering it vertically.
                contentEdit.setGravity(Gravity.START);
                contentEdit.setHint("可描述如何操作引发此错误");
                RelativeLayout.LayoutParams contentEditParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(this, 100));
                contentEditParams.setMarginStart(DensityUtil.dp2px(this, 20));
                // END_OF places the box after the label, and MATCH_PARENT makes it fill the rest
                // of the row, less the 20 dp start margin.
                contentEditParams.addRule(RelativeLayout.END_OF,111);
                contentEdit.setLayoutParams(contentEditParams);
                contentLayout.addView(contentEdit);

            feedbackLayout.addView(contentLayout);

            //联系方式布局
            RelativeLayout contactLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams contactParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contactParams.setMargins(DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15));
            contactLayout.setLayoutParams(contactParams);

                //联系方式
                TextView contactTitle = new TextView(this);
                contactTitle.setId(222);
                contactTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                contactTitle.setText("  联系方式");
                contactTitle.setTextColor(Color.parseColor("#7A7A7A"));
                RelativeLayout.LayoutParams contactTitleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are set as left, top, right, bottom and apply to the label inside
                // the contact row. The 10 dp bottom margin adds space under it.
                contactTitleParams.setMargins(DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 0), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 10));
                contactTitle.setLayoutParams(contactTitleParams);
                contactLayout.addView(contactTitle);


                EditText contactEdit = new EditText(this);
                contactEdit.setPadding(DensityUtil.dp2px(this, 5),DensityUtil.dp2px(this, 5),DensityUtil.dp2px(this, 5),DensityUtil.dp2px(this, 5));
                //边框样式
                GradientDrawable contactBackground = new GradientDrawable();
                contactBackground.setColor(Color.parseColor("#EFEFEF")); //背景颜色
                contactBackground.setShape(GradientDrawable.RECTANGLE);  //矩形
                contactBackground.setCornerRadius(DensityUtil.dp2px(this, 3));  //圆角弧度
                contactEdit.setBackground(contactBackground);
                contactEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                contactEdit.setHint("可输入您的手机/QQ等联系方式");
                RelativeLayout.LayoutParams contactEditParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                contactEditParams.setMarginStart(DensityUtil.dp2px(this, 20));
                // The same after-the-label placement as the content box, using id 222.
                contactEditParams.addRule(RelativeLayout.END_OF,222);
                contactEdit.setLayoutParams(contactEditParams);
                contactLayout.addView(contactEdit);

            feedbackLayout.addView(contactLayout);






                //按钮布局
                LinearLayout buttonLayout = new LinearLayout(this);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.setMargins(DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15));
                buttonLayout.setLayoutParams(buttonLayoutParams);

                    //返回按钮
                    Button backButton = new Button(this);
                    backButton.setText("返回");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        backButton.setStateListAnimator(null);
                    }
                    // Returns to the crash panel. Text typed in the fields is kept, because the
                    // views are only hidden, not rebuilt.
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashActivity.this.crashLayout.setVisibility(View.VISIBLE);
                            CrashActivity.this.feedbackLayout.setVisibility(View.GONE);
                        }
                    });
                    //为按钮设置样式
                    GradientDrawable backBackground = new GradientDrawable();
                    backBackground.setColor(Color.parseColor("#E0DDE0")); //按钮颜色
                    backBackground.setCornerRadius(150);  //圆角大小
                    backButton.setBackground(backBackground);
                    LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The 10 dp end margin here and the submit button's 10 dp start margin leave a
                    // 20 dp gap between the equally weighted buttons.
                    backParams.setMarginEnd(DensityUtil.dp2px(this, 10));
                    backParams.weight = 1;
                    backButton.setLayoutParams(backParams);
                    //加入 buttonLayout 中
                    buttonLayout.addView(backButton);


                    //反馈按钮
                    Button submitButton = new Button(this);
                    submitButton.setText("反馈");
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        submitButton.setStateListAnimator(null);
                    }
                    // After the toast, the panels swap back exactly as the back button does.
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(CrashActivity.this,"你点击了反馈",Toast.LENGTH_SHORT).show();
                            CrashActivity.this.crashLayout.setVisibility(View.VISIBLE);
                            CrashActivity.this.feedbackLayout.setVisibility(View.GONE);
                        }
                    });
                    //为按钮设置样式
                    GradientDrawable submitBackground = new GradientDrawable();
                    submitBackground.setColor(Color.parseColor("#FF7800")); //按钮颜色
                    submitBackground.setCornerRadius(150);  //圆角大小
                    submitButton.setBackground(submitBackground);
                    LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    submitParams.setMarginStart(DensityUtil.dp2px(this, 10));
                    submitParams.weight = 1;
                    submitButton.setLayoutParams(submitParams);
                    //加入 buttonLayout 中
                    buttonLayout.addView(submitButton);
                //将 buttonLayout 加入到总容器中
                feedbackLayout.addView(buttonLayout);

        }

    }

    /**
     * Each lifecycle callback calls super first and then only logs its name. This traces how the
     * see-through activity moves through its lifecycle while the dialog is up and after it
     * finishes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("CrashActivity -> onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("CrashActivity -> onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("CrashActivity -> onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("CrashActivity -> onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i("CrashActivity -> onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("CrashActivity -> onDestroy");
    }
}

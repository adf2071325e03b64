/*
 * Builds an exit-confirmation dialog entirely in code and shows it through DialogFactory. show()
 * creates every view and fills a ViewPager with one page per image name via initPages. It then
 * wires the close, exit and return buttons and the BACK key to helper listeners that share the
 * caller's SdkListener. The image list, dots, adapter and Dialog are static, so all instances
 * share them, and each show() dismisses the previous dialog before replacing it.
 */
package com.velretia.sdk.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velretia.sdk.SdkListener;
import com.velretia.sdk.util.Logger;
import com.velretia.sdk.ui.ScreenUtil;
import com.velretia.sdk.ui.TileButton;
import com.velretia.sdk.ui.TopLineView;
import com.velretia.sdk.ui.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class ExitDialog{


	/**
	 * Image names for ScreenUtil.loadDrawable; entry i fills pager page i, so the list must be
	 * filled before initPages runs.
	 */
	private static ArrayList imageUrls;
	/**
	 * One dot per page, built only when there are two or more images.
	 */
	private static ImageView[] indicators;
	private ViewPager viewPager;
	private static ImagePagerAdapter pagerAdapter;
	SdkListener listener = null;
	/**
	 * Static so the helper listeners and dismissDialog can reach whichever dialog is current.
	 */
	static Dialog dialog;
	private LinearLayout indicatorLayout;
	/**
	 * Set by a BACK down seen by DialogKeyListener; a release closes the dialog only once this is
	 * true.
	 */
	volatile boolean keyPressed = false;

	private DialogInterface.OnKeyListener keyListener = new DialogKeyListener(this);


	/**
	 * Serves prebuilt page layouts; instantiateItem returns the page view itself, so
	 * isViewFromObject is a plain identity check.
	 */
	private static class ImagePagerAdapter extends PagerAdapter {
		private List pages;

		ImagePagerAdapter(List pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) pages.get(position));

		}

		/**
		 * A null page list reports zero pages instead of failing.
		 */
		@Override
		public int getCount() {
			// 返回总页数
			return pages == null ? 0 : pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Finds the first ImageView in the page layout, sets its background from the image name at
		 * the same position, and attaches the page. With an empty imageUrls nothing is loaded or
		 * attached, but the page is still returned.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Logger.log("sdk", "run instantiateItem");
			if (imageUrls.size() > 0) {
				Logger.log("log out", " set viewpager had url");
				LinearLayout page = (LinearLayout) pages.get(position);
				ImageView iv = null;
				for (int i = 0; i < page.getChildCount(); i++) {
					if (page.getChildAt(i) instanceof ImageView){
                        iv = (ImageView) page.getChildAt(i);
                        Logger.log("2", "find imageview");
                        break;
                    }

				}
				if(iv != null)
                    iv.setBackgroundDrawable(ScreenUtil.loadDrawable((String)imageUrls.get(position)));
				// Removing first means addView never receives a view already attached to this
				// container.
				container.removeView((View) pages.get(position));
				container.addView((View) pages.get(position));
			}
			return pages.get(position);
		}

	}

	/**
	 * On a page change, paints every dot with the unselected color, then gives the new position
	 * the color initIndicators gives dot 0. Indexing by position expects one dot per page.
	 */
	private static class PageChangeListener implements ViewPager.OnPageChangeListener {

		//监听页面改变事件，跟随设置指示器状态
		@Override
		public void onPageSelected(int position) {
			//改变所有导航的背景图片为：未选中
			GradientDrawable gd = new GradientDrawable();
			for (int i = 0; i < indicators.length; i++) {
				gd= new GradientDrawable();
				gd.setColor(0xffababab);
				gd.setCornerRadius(ScreenUtil.dp(5));
				indicators[i].setBackgroundDrawable(gd);
			}
			gd= new GradientDrawable();
			gd.setColor(0xffff7800);
			gd.setCornerRadius(ScreenUtil.dp(5));
			indicators[position].setBackgroundDrawable(gd);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Multiplies by display density and adds 0.5 before truncating, which rounds to nearest: 5dp
	 * at density 1.5 gives 7.5 + 0.5 = 8 px, and at density 2.0 gives 10.5, truncated to 10.
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * show() calls this so an earlier exit dialog is not left open under the new one.
	 */
	public static void dismissDialog(){
		if (dialog != null) {
            dialog.dismiss();
        }
	}


	/**
	 * Makes one centered layout with a full-size ImageView per image name, adds dots when there
	 * are at least two, and installs a new adapter. It reads viewPager and indicatorLayout, so
	 * show() must create both first.
	 */
	private void initPages(Context ctx) {
		List pageList = new ArrayList();
		Logger.log("log out", "add list url ok");
		for (int i = 0; i < imageUrls.size() && imageUrls.size() > 0; i++) {
			LinearLayout page = new LinearLayout(ctx);
			Logger.log("log out", "set imgeview params");
			ImageView mImageView = new ImageView(ctx);
			mImageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT
			));

			page.addView(mImageView);
			page.setGravity(Gravity.CENTER);
			pageList.add(page);
		}

		if (imageUrls.size() > 1)
            initIndicators(ctx, imageUrls.size(), indicatorLayout);
		pagerAdapter = new ImagePagerAdapter(pageList);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
        Logger.log("log out", "init view pager over");
	}

	/**
	 * Clears earlier dots, then adds size dots of 5dp each. The first uses the selected color and
	 * the rest the unselected one, matching what PageChangeListener paints for position 0.
	 */
	private void initIndicators(Context context, int size, View layout) {
		if(((LinearLayout)layout).getChildCount()!=0) {// 如果布局中已经添加了子视图
            // 移除所有的子视图
            ((LinearLayout)layout).removeAllViews();
        }

		indicators = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					dpToPx(context, 5), dpToPx(context, 5));
			// These margins are raw pixels, unlike the dp-converted size above.
			llp.setMargins(7, 10, 7, 10);
			iv.setLayoutParams(llp);
			indicators[i] = iv;
			GradientDrawable gd= new GradientDrawable();// 创建drawable
			if (i == 0) {
				gd = new GradientDrawable();//创建drawable
				//设置颜色
				gd.setColor(0xffff7800);
				gd.setCornerRadius(ScreenUtil.dp(5));
				indicators[i].setBackgroundDrawable(gd);
			} else {
				gd= new GradientDrawable();
				gd.setColor(0xffababab);
				gd.setCornerRadius(ScreenUtil.dp(5));
				indicators[i].setBackgroundDrawable(gd);
			}
			((ViewGroup) layout).addView(indicators[i]);
			Logger.log("log out", "init indicator ok");
		}

	}

	
	/**
	 * Rebuilds the whole dialog on every call. It stacks a top line, a header with the title and
	 * close button, a separator, the image pager, the dot row and the two buttons in a rounded
	 * vertical layout.
	 */
	public void show(Context context,SdkListener listener){
		
		ScreenUtil.init(context);
		// A new list each call holding one image name, so initPages builds a single page and no
		// dots.
		imageUrls = new ArrayList();
		imageUrls.add("base_exit_banner_1.jpg");
		this.listener = listener;

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		textParams.width = dpToPx(context, 30+10f);
		textParams.height = dpToPx(context, 30+10f);
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		indicatorLayout.setGravity(android.view.Gravity.CENTER);

		LinearLayout mainView = new LinearLayout(context);
		LayoutParams mainViewP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mainView.setGravity(android.view.Gravity.CENTER);
		mainView.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(0xffffffff);
		shape.setCornerRadius(ScreenUtil.dp(3));
		mainView.setBackgroundDrawable(shape);

		TopLineView topLineView = new TopLineView(context);
		LinearLayout.LayoutParams topLineViewP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				ScreenUtil.dp(3));
		topLineViewP.topMargin = ScreenUtil.dp(0);
		topLineView.setLineColor(0xffff7800);
		topLineView.setLineHeight(ScreenUtil.dp(3));
		topLineView.setBackgroundColor(Color.TRANSPARENT);
		topLineView.setLayoutParams(topLineViewP);


		LinearLayout separateLine = new LinearLayout(context);
		LinearLayout.LayoutParams spP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				ScreenUtil.dp(1));
		separateLine.setBackgroundColor(0xffff7800);
		separateLine.setLayoutParams(spP);


		FrameLayout headerLayout = new FrameLayout(context);
		LinearLayout.LayoutParams hLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenUtil.dp(60));
		headerLayout.setLayoutParams(hLP);
		TextView headerTitle = new TextView(context);
		headerTitle.setText("退出游戏");
		headerTitle.setTextColor(0xffff7800);
		headerTitle.setTextSize(25);
		headerTitle.setGravity(Gravity.CENTER);
		headerTitle.setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams titleP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		titleP.gravity = Gravity.CENTER;

		headerTitle.setLayoutParams(titleP);
		Button cancelBtn = new Button(context);
		cancelBtn.setBackgroundDrawable(ScreenUtil.loadDrawable("exit_dlg_btn_close.png"));
		FrameLayout.LayoutParams cP = new FrameLayout.LayoutParams(ScreenUtil.dp(23),
				ScreenUtil.dp(23));
		cP.rightMargin = ScreenUtil.dp(15);
		cP.leftMargin = ScreenUtil.dp(0);
		cP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		cancelBtn.setLayoutParams(cP);
		cancelBtn.setOnClickListener(new CancelClickListener(this, listener));
		headerLayout.addView(headerTitle);
		headerLayout.addView(cancelBtn);

		// Landscape gets a 300 by 120 dp pager, otherwise 260 by 104; both sizes keep a 5:2 ratio.
		int width = 0, height = 0;
		if (ScreenUtil.screenWidth > ScreenUtil.screenHeight) {
			width = ScreenUtil.dp(300);
			height = ScreenUtil.dp(120);
		} else {
			width = ScreenUtil.dp(260);
			height = ScreenUtil.dp(104);
		}

		viewPager = new ViewPager(context);
		LayoutParams vpp = new LayoutParams(width, height);
		vpp.width = width;
		vpp.topMargin = ScreenUtil.dp(20);
		vpp.rightMargin = ScreenUtil.dp(30);
		vpp.leftMargin = ScreenUtil.dp(30);
		int maxWidth = ScreenUtil.dp(320);
		int screenMaxWidth = ScreenUtil.screenWidth - ScreenUtil.dp(10);
		// In portrait, when screen width minus dp(10) is under dp(320), each side margin becomes
		// half the room left beside a dp(260) pager, kept between 0 and 30. For example, 40 spare
		// pixels gives 20, and 100 is clamped to 30.
		if(ScreenUtil.screenWidth < ScreenUtil.screenHeight && maxWidth > screenMaxWidth){
			int margin = (screenMaxWidth - ScreenUtil.dp(260))/2;
			if(margin < 0){
				margin = 0;
			}
			if(margin > 30){
				margin = 30;
			}
			vpp.rightMargin = margin;
			vpp.leftMargin = margin;
		}
		viewPager.setLayoutParams(vpp);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Button exitBtn = new TileButton(context);
		exitBtn.setText("退出游戏");
		exitBtn.setTextSize(18);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0x0fffffff);
		gd.setCornerRadius(ScreenUtil.dp(3));
		gd.setStroke(ScreenUtil.dp(1), 0xff848283);
		exitBtn.setBackgroundDrawable(gd);
		exitBtn.setTextColor(ScreenUtil.selectColor(0xff848283,0xff9d9b9c));

		Button back = new TileButton(context);
		back.setText("返回游戏");
		back.setTextSize(18);
		GradientDrawable gd2 = new GradientDrawable();
		gd2.setColor(0xffff7800);
		gd2.setCornerRadius(ScreenUtil.dp(3));
		back.setBackgroundDrawable(gd2);
		back.setTextColor(0xffffffff);

		// Both buttons use weight 1 and mirrored 30/7dp margins, so they split the row evenly with
		// a gap between them.
		LayoutParams exitPP = new LayoutParams(
				LayoutParams.FILL_PARENT,
				ScreenUtil.dp(40));
		exitPP.weight = 1;
		exitPP.rightMargin = ScreenUtil.dp(7);
		exitPP.leftMargin = ScreenUtil.dp(30);
		exitPP.topMargin = ScreenUtil.dp(20);
		exitPP.bottomMargin = ScreenUtil.dp(20);
		exitBtn.setLayoutParams(exitPP);
		exitBtn.setPadding(0, 0, 0, 0);
		exitBtn.setOnClickListener(new ExitClickListener(this, listener));

		LayoutParams backPP = new LayoutParams(
				LayoutParams.FILL_PARENT,
				ScreenUtil.dp(40));
		backPP.weight = 1;
		backPP.rightMargin = ScreenUtil.dp(30);
		backPP.topMargin = ScreenUtil.dp(20);
		backPP.leftMargin = ScreenUtil.dp(7);
		backPP.bottomMargin = ScreenUtil.dp(20);
		back.setLayoutParams(backPP);
		back.setPadding(0,0,0,0);
		back.setOnClickListener(new DismissClickListener(this,listener));

		btnLayout.addView(exitBtn);
		btnLayout.addView(back);

		mainView.addView(topLineView);
		mainView.addView(headerLayout);
		mainView.addView(separateLine);
		// Runs after viewPager and indicatorLayout exist and imageUrls is filled, and before both
		// join mainView.
		initPages(context);
		mainView.addView(viewPager);
		mainView.addView(indicatorLayout);
		mainView.addView(btnLayout);

		viewPager.setOnPageChangeListener(new PageChangeListener());
		
		// The earlier dialog must be closed before the static field is overwritten, because
		// afterwards nothing can reach it.
		dismissDialog();
		
		dialog = DialogFactory.create(
					context);
		dialog.setContentView(mainView);
		// Not cancelable, so BACK and outside touches do not close it directly; DialogKeyListener
		// handles BACK instead.
		dialog.setCancelable(false);
		dialog.show();

		// Reset before the key listener is attached, so only a BACK press made while this dialog
		// is showing can arm the release.
		keyPressed = false;
		dialog.setOnKeyListener(keyListener);

		Logger.init(context);

		
	}




		
}

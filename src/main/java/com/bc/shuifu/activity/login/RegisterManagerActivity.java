/*
 * Hosts the registration screen as a two-page ViewPager whose pages are the window views of
 * RegisterPersonalActivity and RegisterBusinessActivity, started inside this activity through a
 * LocalActivityManager. The tab labels and the pager are kept in step: a tab click selects the
 * page and recolors the labels, while swiping drives MyOnPageChangeListener, which slides the
 * indicator image during scrolling and recolors the labels on selection. Page 0 is the personal
 * form and page 1 the business form.
 */
package com.bc.shuifu.activity.login;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.MyViewPagerAdapter;
import com.bc.shuifu.utils.ActivityStack;
import com.bc.shuifu.utils.GetProvinceUtils;
import com.bc.shuifu.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * 注册
 */
public class RegisterManagerActivity extends BaseActivity implements View.OnClickListener{

	/*控件区域*/
	private TextView tvRegisterBusiness,tvRegisterPersonal;
	private ImageView ivOffset;	
	private ViewPager vpRegister;
	
	/*变量区域*/
	private Context mContext;	
	private LocalActivityManager manager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_manager);

		mContext = this;
		// true puts the manager in single mode. dispatchCreate must run before getView starts any
		// embedded activity, which is why it comes ahead of initView.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		
		// Registers this screen on the shared ActivityStack. RegisterPersonalActivity calls
		// finishActivities on that stack after a successful registration and login.
		ActivityStack.getInstance().addActivity(this);
		
		initView();
		setEnableGesture(false);
		
		new GetProvinceUtils().getList(this);//获取最新的省市区信息
	}
	
	/** 初始化控件
	 */
	private void initView() {
		initTopBar(getString(R.string.title_Register),null,true,false);
		
		vpRegister = (ViewPager) findViewById(R.id.vpRegister);
		ivOffset = (ImageView) findViewById(R.id.ivOffset);
		tvRegisterBusiness = (TextView) findViewById(R.id.tvRegisterBusiness);
		tvRegisterPersonal = (TextView) findViewById(R.id.tvRegisterPersonal);
		
		tvRegisterBusiness.setOnClickListener(this);
		tvRegisterPersonal.setOnClickListener(this);	
		initViewPager();
	}

	/**
	 * 初始化ViewPager和ViewPager滑动监听器
	 */
	private void initViewPager() {
		// The indicator drawable's width is the distance the page listener moves the indicator for
		// each page; the decoded bitmap is used only to read that width.
		int imageWidth = BitmapFactory.decodeResource(getResources(), R.drawable.ic_270_line).getWidth();//获取图片的宽度
		int screenWidth=ScreenUtil.ScreenWidth(mContext);//获取屏幕的宽度
		int offSet = screenWidth/2;// 初始偏移量为屏幕宽度的一半
		Matrix matrixInit = new Matrix();//设置动画效果
		matrixInit.postTranslate(offSet, 0); //设置初始位置		 
		ivOffset.setImageMatrix(matrixInit);	
		ArrayList<View> list = new ArrayList<View>();//装载我们的视图列表

		Intent intentPersonal = new Intent(mContext, RegisterPersonalActivity.class);
		// The order of the adds fixes the page indexes: personal is 0 and business is 1, matching
		// the cases in onClick and onPageSelected.
		list.add(getView("A", intentPersonal));
		
		Intent intentBusiness = new Intent(mContext, RegisterBusinessActivity.class);
		list.add(getView("B", intentBusiness));
		
		vpRegister.setAdapter(new MyViewPagerAdapter(list));
		vpRegister.setCurrentItem(0);
		MyOnPageChangeListener mChangeListener = new MyOnPageChangeListener
				(ivOffset, 0, imageWidth);
		vpRegister.setOnPageChangeListener(mChangeListener);
		setColor(true);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvRegisterPersonal:
				setColor(true);
				vpRegister.setCurrentItem(0);
				break;
			case R.id.tvRegisterBusiness:
				setColor(false);
				vpRegister.setCurrentItem(1);
				break;
		}
	}

	/** 设置TextView文字颜色
	 * @param flag true:个人
	 */
	private void setColor(boolean flag){		
		// true gives the personal label the first color and the business label the second; false
		// swaps them, so only one tab shows the selected color.
		if(flag){//个人
			tvRegisterPersonal.setTextColor(Color.parseColor("#4C6FB4"));
			tvRegisterBusiness.setTextColor(Color.parseColor("#666666"));	
		}else{//企业
			tvRegisterPersonal.setTextColor(Color.parseColor("#666666"));
			tvRegisterBusiness.setTextColor(Color.parseColor("#4C6FB4"));	
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private ImageView activeBar = null;
		private int offset = 0;// 动画图片的偏移量
		private int imageWidth = 0;
		
		/**
		 * @param activeBar 当前页面的状态条
		 * @param offset 动画图片的偏移量
		 * @param imageWidth imageView的宽度
		 */
		public MyOnPageChangeListener(ImageView activeBar ,int offset ,int imageWidth) {
			this.activeBar = activeBar;
			this.offset = offset;
			this.imageWidth = imageWidth;
		}

		public void onPageScrollStateChanged(int state) {
			
		}
		
		/**
		 * Each call builds a fresh matrix with a base of offset for page 0 or offset + imageWidth
		 * for page 1, then adds positionOffset (0 to 1) times 2*offset + imageWidth. Example with
		 * offset 0 and imageWidth 200: halfway from page 0 to page 1 gives 200*0.5 = 100 pixels,
		 * and resting on page 1 gives 200.
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Matrix matrix = new Matrix();
			switch (position) {
				case 0:
					matrix.setTranslate(offset, 0);
					break;
				case 1:
					matrix.setTranslate(offset + imageWidth, 0);
					break;
			}
			float translate = (offset*2 + imageWidth)*positionOffset;
			matrix.postTranslate(translate, 0);
			
			this.activeBar.setImageMatrix(matrix);
		}

		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					setColor(true);
					vpRegister.setCurrentItem(0);
					break;
				case 1:
					setColor(false);
					vpRegister.setCurrentItem(1);
					break;
			}

		}

	}

	/**
	 * Starts the embedded activity under the given id and returns its window's decor view for the
	 * pager to show. The ids "A" and "B" keep the two children apart inside the manager.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}
	
}

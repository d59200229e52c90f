/*
 * Shows the same shared dialog layout as an Activity rather than a Dialog, and buttons close it by
 * finishing the activity. If SdkState reports the plugin as not initialized, onCreate finishes at
 * once and sets up no views, so the setters must only be used after a successful onCreate.
 * Otherwise it locks the orientation and removes the title and background. It then inserts the
 * subclass content view and sizes the window the same way AbsDialog does. Listeners run first,
 * then auto-dismiss decides whether to finish.
 */
package com.lorvetor.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Activity;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.ResourceIds.ColorRes;
import com.lorvetor.sdk.util.ResourceIds.IdRes;
import com.lorvetor.sdk.util.ResourceIds.LayoutRes;

public abstract class AbsDialogActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	
	private TextView mTitle;
	private Button mBtnOK;
	private Button mBtnCancel;
	private View mBtnDivider;
	
	private ImageView mCloseImg;
	
	private boolean mOkBtnAutoDismiss = true;
	private boolean mCancelBtnAutoDismiss = true;
	
	protected Bundle mData;
	
	private View.OnClickListener mOkBtnListener;
	private View.OnClickListener mCancelBtnListener;

	private View mContentView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate so the activity starts in the SDK
		// orientation; any value other than portrait maps to landscape.
		if (SdkState.isPluginInitialized()){
			if( SdkState.getOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			super.onCreate(savedInstanceState);
			mContext = this;
			// Android requires window features to be requested before setContentView, which
			// follows below.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			int sdkVersion = AppUtils.getSdkVersion();
			// setFinishOnTouchOutside exists from API 11, so older versions skip it; on newer ones
			// a tap outside the window does not close the activity.
			if(sdkVersion >= 11)
				setFinishOnTouchOutside(false);
			
			LinearLayout layoutDialogRoot = (LinearLayout) getLayoutInflater().inflate(LayoutRes.commonDialog, null);
			mTitle = (TextView) layoutDialogRoot.findViewById(IdRes.commonDialogTitleText);
			mBtnOK = (Button) layoutDialogRoot.findViewById(IdRes.commonDialogBtnOk);
			mBtnCancel = (Button) layoutDialogRoot.findViewById(IdRes.commonDialogBtnCancel);
			mBtnDivider = layoutDialogRoot.findViewById(IdRes.commonDialogBtnDivider);
			mCloseImg = (ImageView) layoutDialogRoot.findViewById(IdRes.commonDialogCloseImg);
			mBtnOK.setOnClickListener(this);
			mBtnCancel.setOnClickListener(this);
			mCloseImg.setOnClickListener(this);
			
			LinearLayout layoutContent = ((LinearLayout)layoutDialogRoot.findViewById(IdRes.commonDialogContent));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The subclass content is added to the content area with MATCH_PARENT in both
			// directions.
			mContentView = createContentView();
			layoutContent.addView(mContentView, params);
			
			setContentView(layoutDialogRoot);
			
			Window window = this.getWindow();
		        window.setGravity(Gravity.CENTER_VERTICAL);
		        WindowManager.LayoutParams lp = window.getAttributes();
				int[] size = AppUtils.getScreenSize(this );
				// Same sizing rule as AbsDialog: a 1080x1920 screen gives 864 px in portrait and
				// 960 px in landscape.
				if (SdkState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ){
					lp.width = (int) (Math.min(size[0], size[1]) * 0.80);
				}else{
					lp.width = (int) (Math.max(size[0], size[1]) * 0.50);
				}
		        window.setAttributes(lp);
		}else{
			// super.onCreate still has to run before finish, because Android requires every
			// onCreate to call through to the base class.
			super.onCreate(savedInstanceState);
			this.finish();
		}
	}
	
	protected abstract View createContentView();
	
	public View getContentView() {
		return mContentView;
	}
	
	public Bundle getData() {
		return mData;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.commonDialogBtnOk) {
			if (mOkBtnListener!=null)
				mOkBtnListener.onClick(v);
			// The listener runs first, so it can still read views and mData before finish.
			if (mOkBtnAutoDismiss)
				finish();
		} else if (id == IdRes.commonDialogBtnCancel) {
			if (mCancelBtnListener!=null)
				mCancelBtnListener.onClick(v);
			if (mCancelBtnAutoDismiss)
				finish();
		} else if (id == IdRes.commonDialogCloseImg) {
			finish();
		}
	}
	
	public void setCancelBtnText(String text){
		mBtnCancel.setText(text);
	}
	
	public void setCancelBtnVisible(boolean visible){
		mBtnCancel.setVisibility(visible? View.VISIBLE : View.GONE);
		// Shares the divider with setOkBtnVisible, so the last call decides its visibility. This
		// path never hides the bottom bar itself.
		mBtnDivider.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	public void setCancelButtonClickListener(View.OnClickListener listener, boolean autoDismiss){
		mCancelBtnAutoDismiss = autoDismiss;
		setCancelButtonClickListener(listener);
	}
	
	public void setCancelButtonClickListener(View.OnClickListener listener){
		mCancelBtnListener = listener;
	}
	
	public void setCloseImgVisibility(boolean visible){
		mCloseImg.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	public void setData(Bundle data) {
		mData = data;
	}
	
	/**
	 * Only switches the text between the commonBlueLight and commonGrayLighter colours; the button
	 * keeps receiving clicks.
	 */
	public void setOkBtnEnable(boolean enable){
		mBtnOK.setTextColor(enable?mContext.getResources().getColor(ColorRes.commonBlueLight):mContext.getResources().getColor(ColorRes.commonGrayLighter));
	}
	
	public void setOkBtnText(String text){
		mBtnOK.setText(text);
	}
	
	public void setOkBtnVisible(boolean visible){
		mBtnOK.setVisibility(visible? View.VISIBLE : View.GONE);
		mBtnDivider.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	public void setOkButtonClickListener(View.OnClickListener listener, boolean autoDismiss){
		mOkBtnAutoDismiss = autoDismiss;
		setOkButtonClickListener(listener);
	}
	
	public void setOkButtonClickListener(View.OnClickListener listener){
		mOkBtnListener = listener;
	}
	
	public void setTitle(String title){
		mTitle.setText(title);
	}
	
	public void setTitleGravity(int gravity){
		mTitle.setGravity(gravity);
	}

	/**
	 * -1 leaves that dimension as it is; other values scale the display size, so 0.5 of a 1920 px
	 * height gives 960 px.
	 */
	public void setWindowSize(double  widthPercent, double heightPercent){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();

		//获取屏幕信息
		dm = getApplicationContext().getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		if (widthPercent!=  -1){
			params.width = (int) (screenWidth * widthPercent);
		}

		if (heightPercent !=  -1){
			params.height = (int) (screenHeight * heightPercent);
		}


		getWindow().setAttributes(params);
	}

}

/*
 * Builds a dialog from a shared layout with a title bar, a content area filled by the subclass, an
 * OK/Cancel bottom bar and a close icon. The constructor inflates the layout and wires each button
 * to onClick. It then inserts the view from createContentView and sizes the window by the
 * orientation SdkState reports. Callers then set texts, visibility and listeners. onClick runs the
 * stored listener and then dismisses, unless auto-dismiss was turned off for that button. mData is
 * a Bundle the caller can attach and read back; nothing here reads it.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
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

import com.lorvetor.sdk.base.BackgroundDialog;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.ResourceIds.IdRes;
import com.lorvetor.sdk.util.ResourceIds.LayoutRes;
import com.lorvetor.sdk.util.ResourceIds.StyleRes;

public abstract class AbsDialog extends BackgroundDialog implements View.OnClickListener{
	private View mLayoutTitleBar;
	private View mLayoutBottomBar;
	private TextView mTitle;
	private Button mBtnOK;
	private Button mBtnCancel;
	private View mBtnDivider;
	
	private ImageView mCloseImg;
	
	/**
	 * Both default to true, so a button closes the dialog after its listener runs unless the
	 * two-argument listener setter passed false.
	 */
	private boolean mOkBtnAutoDismiss = true;
	private boolean mCancelBtnAutoDismiss = true;
	
	protected Bundle mData;
	
	private View.OnClickListener mOkBtnListener;
	private View.OnClickListener mCancelBtnListener;

	private View mContentView;

	public AbsDialog(Activity activity) {
		this(activity, StyleRes.dialogTheme);
	}

	public AbsDialog(Activity activity, int theme) {
		super(activity, theme);
		
		View dialogView = getLayoutInflater().inflate(LayoutRes.commonDialog, null);
		mLayoutTitleBar = dialogView.findViewById(IdRes.commonDialogTitleBar);
		mLayoutBottomBar = dialogView.findViewById(IdRes.commonDialogBottomBar);
		mTitle = (TextView) dialogView.findViewById(IdRes.commonDialogTitleText);
		mBtnOK = (Button) dialogView.findViewById(IdRes.commonDialogBtnOk);
		mBtnCancel = (Button) dialogView.findViewById(IdRes.commonDialogBtnCancel);
		mBtnDivider = dialogView.findViewById(IdRes.commonDialogBtnDivider);
		mCloseImg = (ImageView) dialogView.findViewById(IdRes.commonDialogCloseImg);
		mBtnOK.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
		
		LinearLayout layoutContent = ((LinearLayout)dialogView.findViewById(IdRes.commonDialogContent));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Called while the base constructor runs, before any subclass constructor body, so the
		// subclass view must not depend on fields its own constructor assigns.
		mContentView = createContentView();
		layoutContent.addView(mContentView, params);

		setContentView(dialogView);
		
		Window window = this.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] size = AppUtils.getScreenSize(mActivity );
        // Portrait uses 80% of the shorter side and landscape 50% of the longer side; a 1080x1920
        // screen gives 864 px in portrait and 960 px in landscape. Only the width is set, so the
        // height keeps the window default.
        if (SdkState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ){
            lp.width = (int) (Math.min(size[0], size[1]) * 0.80);
        }else{
            lp.width = (int) (Math.max(size[0], size[1]) * 0.50);
        }
        window.setAttributes(lp);
	}
	
	/**
	 * Hides the bottom bar only when both buttons are GONE, so hiding one button keeps the bar for
	 * the other.
	 */
	private void checkNeedBottomBar(){
		if(mBtnOK.getVisibility()==View.GONE && mBtnCancel.getVisibility()==View.GONE){
			mLayoutBottomBar.setVisibility(View.GONE);
		}else{
			mLayoutBottomBar.setVisibility(View.VISIBLE);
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
			// The listener runs before dismiss, so it can still read the dialog's views and data.
			if (mOkBtnAutoDismiss)
				this.dismiss();
		} else if (id == IdRes.commonDialogBtnCancel) {
			if (mCancelBtnListener!=null)
				mCancelBtnListener.onClick(v);
			if (mCancelBtnAutoDismiss)
				this.dismiss();
		} else if (id == IdRes.commonDialogCloseImg) {
			this.dismiss();
		}
	}
	
	public void setBottomBarVisible(int visibility){
		mLayoutBottomBar.setVisibility(visibility);
	}
	
	public void setCancelBtnEnabled(boolean enable){
		mBtnCancel.setEnabled(enable);
	}
	
	public void setCancelBtnText(String text){
		mBtnCancel.setText(text);
	}
	
	public void setCancelBtnVisible(boolean visible){
		mBtnCancel.setVisibility(visible? View.VISIBLE : View.GONE);
		// Both buttons share this divider, so the last call wins: hiding OK and then showing
		// Cancel makes the divider visible again.
		mBtnDivider.setVisibility(visible? View.VISIBLE : View.GONE);
		checkNeedBottomBar();
	}
	
	/**
	 * Sets auto-dismiss before storing the listener; the one-argument overload keeps whatever
	 * auto-dismiss value was set earlier.
	 */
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
	
	public void setOkBtnEnabled(boolean enable){
		mBtnOK.setEnabled(enable);
	}
	
	public void setOkBtnText(String text){
		mBtnOK.setText(text);
	}
	
	public void setOkBtnVisible(boolean visible){
		mBtnOK.setVisibility(visible? View.VISIBLE : View.GONE);
		mBtnDivider.setVisibility(visible? View.VISIBLE : View.GONE);
		checkNeedBottomBar();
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
	
	public void setTitleBarVisible(int visibility){
		mLayoutTitleBar.setVisibility(visibility);
	}
	
	public void setTitleGravity(int gravity){
		mTitle.setGravity(gravity);
	}

	/**
	 * Either argument may be -1 to leave that dimension unchanged; any other value is a fraction
	 * of the display, so 0.9 on a 1080 px wide screen gives 972 px. Unlike the constructor, this
	 * ignores orientation and uses the raw display metrics.
	 */
	public void setWindowSize(double  widthPercent, double heightPercent){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();

		//获取屏幕信息
		dm = mActivity.getApplicationContext().getResources().getDisplayMetrics();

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

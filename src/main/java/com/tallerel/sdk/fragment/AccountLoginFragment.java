/*
 * Drives the account-and-password login page of the login activity. It wires the input boxes, the
 * clear icons, the password visibility toggle and a dropdown of saved users, then checks the
 * fields and hands a login request to the activity's presenter. Two modes share the same boxes:
 * typed password login, and token login, where a saved user's token is sent and the password box
 * only shows a fixed mask. The fields isTokenLogin, accessToken and userId carry the mode between
 * the fill and selection methods, the text watchers and login(). Any password edit drops token
 * mode through the watcher, so methods that fill the boxes either detach the watchers first or set
 * the token after writing the text.
 */
package com.tallerel.sdk.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.SdkGlobalConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.GlobalConfigManager;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.dialog.UserListPopup;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginFragment extends BaseFragment implements
		View.OnClickListener, UserListPopup.UserSelectListener {
	private LoginActivity mActivity;
	private EditText accountEt;
	private EditText pwdEt;
	private TextView notactivatedText;
	private TextView qq;
	private TextView copyText;
    private TextView forgetpwdText;
	private TextView changeAccount;
	private TextView newAccount;
	private Button loginBtn;
	
	private ImageButton eyeButton; // 密码开关
	private CheckBox checkBox;
	private TextView bottomTv;

	// 图片
	ImageView deleteImageView, delPsdImageView, imageView;

	String qqStr;// QQ号
	String weixinStr;// 微信号
	
	/**
	 * Token of the saved user picked for token login; emptied by pwdTextWatcher whenever the
	 * password text changes.
	 */
	private String accessToken;
	/**
	 * Id of the last filled or clicked saved user, sent only with a token login.
	 */
	private String userId;
	
	LinearLayout nameEtTopLayout;
	
	/**
	 * True while the password box shows the mask for a saved token instead of a typed password;
	 * login() then skips the password check and sends loginType 3.
	 */
	private boolean isTokenLogin;
	
	/**
	 * Created on the first dropdown request and reused after that.
	 */
	UserListPopup mList;
	/**
	 * Saved users for the dropdown; setAccounts replaces the contents, onUserSelected removes
	 * entries, and the list is passed to the popup each time it is shown.
	 */
	private final List<UserInfo> mUsers = new ArrayList<>();
	
	private final TextWatcher accountTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			deleteImageView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			// Clearing the account, or editing it while a token is loaded, blanks the password so
			// a token is not sent under another name; that blanking fires pwdTextWatcher, which
			// also ends token mode.
			if (TextUtils.isEmpty(s) || isTokenLogin) {
				pwdEt.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	private final TextWatcher pwdTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any password change, including one made by code, ends token login; callers that
			// write the mask therefore set accessToken and isTokenLogin after writing the text, or
			// detach this watcher first.
			accessToken = "";
			isTokenLogin = false;
			delPsdImageView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		
		}
	};

	@Override
	protected int getLayoutResId() {
		return ResourceIds.layout.xw_fragment_account;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onClick and login() call LoginActivity methods through this field, so the cast ties the
		// fragment to that activity.
		mActivity = (LoginActivity) getActivity();
	}

	@Override
	public void onClick(final View v) {

		if(v == loginBtn) {
            // Login starts only with the agreement box checked; the box may be pre-checked by the
            // global config read in onViewCreated.
            if(checkBox.isChecked()) {
                login();
            } else {
                ToastUtil.show(getString(ResourceIds.string.xw_agree_tip));
            }
		} else if(v == notactivatedText) {
			mActivity.showPage(16);
		} else if(v == newAccount) {
			// The guide page is given its return page before it is shown.
			mActivity.getGuideFragment().setReturnPage(17);
			mActivity.showPage(21);
		} else if (v == changeAccount) {
			mActivity.autoLogin();
		} else if(v == forgetpwdText) {
			mActivity.showPage(22);
		} else if(v == eyeButton) { // 明文、密文切换图片
			// The button switches between the visible and the hidden password input types.
			if (pwdEt.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				eyeButton.setImageResource(ResourceIds.drawable.xw_button_hide);
			} else {

				// Revealing the password in token mode first blanks the mask so it is not shown as
				// text; the blanking ends token mode through the watcher.
				if(isTokenLogin) {
					pwdEt.setText("");
				}

				pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				eyeButton.setImageResource(ResourceIds.drawable.xw_button_eye);
			}

			// Puts the cursor after the last character once the input type has changed.
			if (!TextUtils.isEmpty(pwdEt.getText())) {
				pwdEt.setSelection(pwdEt.getText().toString().length());
			}
		} else if (v == imageView) { // 展示用户列表
			hideSoftInput(getActivity());

			// The 200 ms delay lets the soft keyboard close before the dropdown is anchored, and
			// the check keeps an already visible popup from being opened again.
			nameEtTopLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mList == null || !mList.isShowing()) {
						showAccountDropdown();
						imageView.setImageResource(ResourceIds.drawable.xw_icon_up);

					}

				}
			}, 200);

		} else if(v == deleteImageView) { // 删除
			// The password goes with the account, so a loaded token cannot stay behind an empty
			// name.
			accountEt.setText("");
			pwdEt.setText(""); // 清空密码
		} else if(v == delPsdImageView) { // 删除
			pwdEt.setText(""); // 清空密码
		} else if(v == copyText){
			AppUtil.openQqChat(qqStr,weixinStr);
		} else if(v == qq) { //复制
			ToastUtil.show(getString(ResourceIds.string.xw_copy_qq));
			AppUtil.copyToClipboard(qqStr);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nameEtTopLayout = (LinearLayout) view.findViewById(ResourceIds.id.xw_layout_account_topname);
		
		//清空
		deleteImageView = (ImageView) view.findViewById(ResourceIds.id.xw_iv_account_clear);
		delPsdImageView = (ImageView) view.findViewById(ResourceIds.id.xw_iv_pwd_clear);
		
		imageView = (ImageView) view.findViewById(ResourceIds.id.xw_icon_account);
		
		// 输入框
		accountEt = (EditText) view.findViewById(ResourceIds.id.et_account);
		pwdEt = (EditText) view.findViewById(ResourceIds.id.et_pwd);
        
		//注册
		notactivatedText = (TextView) view.findViewById(ResourceIds.id.tv_notactivated);
		forgetpwdText = (TextView) view.findViewById(ResourceIds.id.tv_forgetpwd);
		
		changeAccount = (TextView) view.findViewById(ResourceIds.id.tv_change);
		newAccount = (TextView) view.findViewById(ResourceIds.id.xw_new_account);
		
		loginBtn = (Button) view.findViewById(ResourceIds.id.xw_button_login);
		
		eyeButton = (ImageButton) view.findViewById(ResourceIds.id.xw_button_eye);

		qq = (TextView) view.findViewById(ResourceIds.id.xw_tv_qq);
		copyText = (TextView) view.findViewById(ResourceIds.id.xw_copy);

        checkBox = (CheckBox) view.findViewById(ResourceIds.id.xw_cb_login);
		bottomTv = (TextView) view.findViewById(ResourceIds.id.xw_login_bottom_tv);

		// 根据全局配置默认勾选协议
		GlobalConfigManager.getInstance().loadConfig(String.valueOf(hashCode()), new GlobalConfigManager.ConfigCallback() {
			@Override
			public void onOriginalResult(boolean success, SdkGlobalConfigInfo info, String msg) {
				if (success && info != null && info.getLoginAgree() == 1 && checkBox != null) {
					checkBox.setChecked(true);
				}
			}
		});

		// 监听
		deleteImageView.setOnClickListener(this);
		delPsdImageView.setOnClickListener(this);
		imageView.setOnClickListener(this);

        loginBtn.setOnClickListener(this);
        
		notactivatedText.setOnClickListener(this);
		
		changeAccount.setOnClickListener(this);
		
		newAccount.setOnClickListener(this);
		
		forgetpwdText.setOnClickListener(this);

		eyeButton.setOnClickListener(this);
		
		qq.setOnClickListener(this);
		copyText.setOnClickListener(this);
		
		IdConfigInfo info = RemoteConfig.getInstance().getIdConfigInfo();
		if (info != null) {
			// Login mode 2 hides both the new-account and change-account links and any other mode
			// shows them; neither is touched when no id config is present.
			if ( RemoteConfig.getInstance().getLoginMode() == 2) {
				newAccount.setVisibility(View.INVISIBLE);
			} else {
				newAccount.setVisibility(View.VISIBLE);
			}

            if( RemoteConfig.getInstance().getLoginMode() == 2) {
                changeAccount.setVisibility(View.INVISIBLE);
            } else {
                changeAccount.setVisibility(View.VISIBLE);
            }

		}
		
		qq.setVisibility(View.GONE);
		qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		qq.getPaint().setAntiAlias(true);//抗锯齿
		
		copyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		copyText.getPaint().setAntiAlias(true);//抗锯齿

		// The username argument is used once and then removed, so recreating the view does not
		// write it over later input.
		if (getArguments() != null && getArguments().containsKey("username")) {
			accountEt.setText(getArguments().getString("username"));
			getArguments().remove("username");
		}

		ServiceInfo serviceinfo = RemoteConfig.getInstance().getServiceInfo();

		if(serviceinfo != null) {
			qqStr = serviceinfo.getQqNumber();
			weixinStr = serviceinfo.getWeixin();
		}

		qq.setText(String.format("%sQQ：%s",getString(ResourceIds.string.xw_service_text),qqStr));

		// Resets the icon and cursor state and attaches the listeners; it must run after every
		// view above has been found.
		bindListeners();
		
		// Runs after the login-mode check, so a hide flag of 1 overrides the visibility set there.
		if(RemoteConfig.getInstance().getHideEntryFlag() == 1) {
			copyText.setVisibility(View.GONE);
			changeAccount.setVisibility(View.GONE);
		}
		
        // Builds the agreement text under the checkbox with the privacy keyword highlighted;
        // tapping the keyword opens the user agreement page, with the bracket characters stripped
        // from its title.
        TextUtil.setCheckBoxText(new TextUtil.Highlight<TextView>() {
            @Override
            public TextView target() {
                return bottomTv;
            }

            @Override
            public TextUtil.Keyword[] keywords() {
                return new TextUtil.Keyword[] {
                        new TextUtil.Keyword() {
                            @Override
                            public String keyword() {
                                return getString(ResourceIds.string.xw_user_privacy_rule);
                            }

                            @Override
                            public int color() {
                                return Color.parseColor("#63cddf");
                            }

                            @Override
                            public void onClick() {
                                ActivityNavigator.startGameWebWithTitle(
                                        "https://h5.example/static/privacy/user_agree.html",
                                        getString(ResourceIds.string.xw_user_privacy).replace("《","").replace("》",""));
                            }
                        }
                };
            }

            @Override
            public String text() {
                return getString(ResourceIds.string.xw_login_deal);
            }
        });
	}

	/**
	 * Attaches an empty Bundle so getArguments() is not null and a caller can add a username
	 * before the view is created.
	 */
	public static AccountLoginFragment newInstance() {
		AccountLoginFragment fragment = new AccountLoginFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	/**
	 * 显示账户下拉列表
	 */
	private void showAccountDropdown() {
		// Built once, with its width taken from the account row, so that row must already be laid
		// out; the dismiss listener turns the arrow icon back down.
		if (mList == null) {
			mList = new UserListPopup(getActivity(), 0);
			mList.setWidth(nameEtTopLayout.getWidth());
			mList.setItemListener(this);
			mList.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					imageView.setImageResource(ResourceIds.drawable.xw_icon_down);
				}
			});
		}
		mList.setUsers(mUsers);
		// Anchored under the account row and moved up by 2 dp, as dpToPx(2.0F) times -1.
		mList.showAsDropDown(nameEtTopLayout, 0, DeviceInfo.dpToPx(2.0F) * -1);
	}

	public void login() {
        String username = accountEt.getText().toString();
        String pwd = pwdEt.getText().toString();

		// Usernames must be 4 to 20 characters long: "abc" (3) is rejected with a toast and
		// nothing is sent, while "abcd" passes.
		if (TextUtils.isEmpty(username) || username.length() < 4 || username.length() > 20) {
			showToast(getString(ResourceIds.string.xw_username_hint));
			return;
		}

		// The 4 to 16 character password check applies only to typed passwords; in token mode the
		// box holds the mask and its text is not used.
		if(!isTokenLogin && (TextUtils.isEmpty(pwd) || pwd.length() < 4 || pwd.length() > 16)) {
			showToast(getString(ResourceIds.string.tip_password));
			return;
		}

		int loginType;
		Bundle params;
		// Type 2 sends name and password; type 3 sends name, token and userid. Both go to the
		// activity's presenter, and the keyboard is hidden afterwards.
		if(!isTokenLogin)  {
			loginType = 2;
			params = new Bundle();
			params.putString("username", username);
			params.putString("pwd", pwd);
		} else {
			loginType = 3;
			params = new Bundle();
			params.putString("username", username);
			params.putString("token", accessToken);
			params.putString("userid", userId);
		}
        mActivity.getPresenter().startLogin(loginType, params);

		hideSoftInput(getActivity());
	}

	/**
	 * 清除帐号密码（修改密码后调用）
	 */
	public void clearSavedPassword() {
		// Writing an empty password through the watcher also ends token login for the boxes shown
		// now.
		pwdEt.setText("");

		String accountText = accountEt.getText().toString();
		if (TextUtils.isEmpty(accountText)) return;
		// Every saved user whose name equals the typed account loses its token, so picking that
		// user again falls back to password entry.
		if (mUsers.size() > 0) {
			for(UserInfo thisUser : mUsers) {
				if(TextUtils.equals(accountText, thisUser.getUserName())) thisUser.setToken("");
			}
		}
	}

	/**
	 * 填充曾经保存的账户
	 */
	public void fillSavedAccount(String username, String token, String userid) {


		// Starts from the untouched look: clear icons and eye button hidden, cursors off.
		deleteImageView.setVisibility(View.GONE);
		delPsdImageView.setVisibility(View.GONE);
		accountEt.setCursorVisible(false);
		pwdEt.setCursorVisible(false);

		eyeButton.setVisibility(View.GONE);

		userId = userid;
		//移除监听，防止快捷登录删除密码
		accountEt.removeTextChangedListener(accountTextWatcher);
		pwdEt.removeTextChangedListener(pwdTextWatcher);

		// A name plus a token selects token mode, with the ten-character mask and the cursor at
		// position 10. A name alone ends token mode and blanks the password only if a mask was
		// showing. With no name, the boxes keep their text.
		if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
			pwdEt.setText("XXXXXXXXXX");
			pwdEt.setSelection(10);
			isTokenLogin = true;
			accessToken = token;
			accountEt.setText(username);
			accountEt.setSelection(username.length());
		} else if(!TextUtils.isEmpty(username)) {
			if (isTokenLogin) {
				pwdEt.setText("");
			}
			isTokenLogin = false;
			accessToken = "";
			accountEt.setText(username);
			accountEt.setSelection(username.length());
		}

		// Whatever branch ran, the password box goes back to hidden mode before the watchers are
		// attached again.
		pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		eyeButton.setImageResource(ResourceIds.drawable.xw_button_hide);

		accountEt.addTextChangedListener(accountTextWatcher);
		pwdEt.addTextChangedListener(pwdTextWatcher);
	}

    public void fillAccount(String username, String pwd) {
        // Returns without doing anything if the view has not been created yet.
        if(pwdEt == null || accountEt == null) return;

        // Unlike fillSavedAccount, the watchers stay attached here, so writing the password ends
        // any token login.
        accountEt.setText(""+username);
        pwdEt.setText(""+pwd);
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeButton.setImageResource(ResourceIds.drawable.xw_button_hide);

        accountEt.setSelection(accountEt.getText().toString().length());
		accountEt.setCursorVisible(false);
		pwdEt.setCursorVisible(false);

		deleteImageView.setVisibility(View.GONE);
		delPsdImageView.setVisibility(View.GONE);
		eyeButton.setVisibility(View.GONE);
    }

    public void setAccounts(List<UserInfo> users) {
		// With user cache mode 1 and no cached user read back, the call is ignored and the current
		// list is kept.
		if(RemoteConfig.getInstance().getUserCacheMode() == 1
        && UserCache.readCachedUser() == null) {
			return;
		}

        mUsers.clear();
        if (users != null && users.size() > 0) {
            mUsers.addAll(users);
        }

        // The first user is filled in only when the account box is empty, so a name that is
        // already there is kept.
        if(mUsers.size() > 0 && TextUtils.isEmpty(accountEt.getText())) {
			onUserClicked(0, mUsers.get(0));
		}
	}

	@Override
	public void onUserClicked(int position, UserInfo user) {

		pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		eyeButton.setImageResource(ResourceIds.drawable.xw_button_hide);

		userId = user.getUserId();

        // With the watchers attached, writing the name can blank the password and end token mode,
        // so the token fields are set only after the password text below.
        accountEt.setText(""+user.getUserName());
        accountEt.setSelection(accountEt.getText().toString().length());

        // Without a token, the password box is emptied for manual entry, which leaves token mode
        // through the watcher. With a token, the mask is written first and then accessToken and
        // isTokenLogin are set, because the watcher reset them during that write.
        if(TextUtils.isEmpty(user.getToken())) {
            pwdEt.setText("");
        } else {
			pwdEt.setText("XXXXXXXXXX");
			pwdEt.setSelection(10);
			accessToken = user.getToken();
			isTokenLogin = true;
		}

        // dismiss is called only if the popup was ever created, since setAccounts also calls this
        // method.
        if (mList != null) mList.dismiss();

		accountEt.setCursorVisible(false);
		pwdEt.setCursorVisible(false);

		deleteImageView.setVisibility(View.GONE);
		delPsdImageView.setVisibility(View.GONE);
		eyeButton.setVisibility(View.GONE);
    }

    @Override
	public void onUserSelected(int position, UserInfo user) {
        // Removes the entry at this position and deletes its cached file. When the last entry is
        // gone, the dropdown icon is hidden and the popup closed, so mList must already exist when
        // this runs.
        mUsers.remove(position);
		UserCache.deleteUserFile(user);
		mList.setUsers(mUsers);

        if (mUsers.size() == 0) {
            imageView.setVisibility(View.GONE);
			mList.dismiss();
        }

    }

    private void bindListeners() {
		// Starts with the icons hidden, cursors off and the password masked; the listeners below
		// show the controls again on touch or editor actions.
		deleteImageView.setVisibility(View.GONE);
		delPsdImageView.setVisibility(View.GONE);
		accountEt.setCursorVisible(false);
		pwdEt.setCursorVisible(false);

		eyeButton.setVisibility(View.GONE);

        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeButton.setImageResource(ResourceIds.drawable.xw_button_hide);

        accountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides this box's clear icon; the password box below also hides the
                // eye button.
                if (!hasFocus) {
                    deleteImageView.setVisibility(View.GONE);
                }
            }
        });
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					delPsdImageView.setVisibility(View.GONE);
					eyeButton.setVisibility(View.GONE);
				}
			}
		});

        /**
         * 输入框1触摸事件
         */
        accountEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Action 0 is MotionEvent.ACTION_DOWN; returning false lets the EditText still
                // handle the touch and place its cursor.
                if (event.getAction() == 0) { // 点了输入框
                    accountEt.setCursorVisible(true); // 显示光标
                    deleteImageView.setVisibility(TextUtils.isEmpty(accountEt.getText()) ? View.GONE
                                    : View.VISIBLE);
                }
                return false;
            }
        });
        pwdEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == 0) {
					pwdEt.setCursorVisible(true); // 显示光标
                    delPsdImageView.setVisibility(TextUtils.isEmpty(pwdEt.getText()) ? View.GONE : View.VISIBLE);
                    eyeButton.setVisibility(View.VISIBLE);
				}
				
				
				return false;
			}
		});
        
        pwdEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// In token mode a delete key wipes the whole mask rather than one character, and
				// the watcher then ends token mode.
				if (keyCode == KeyEvent.KEYCODE_DEL && isTokenLogin) {
					pwdEt.setText("");
				}
				return false;
			}
		});
        
        accountEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Moving on to the password box with Next shows its clear icon and eye button, as
                // a touch would.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    pwdEt.setCursorVisible(true);
                    delPsdImageView.setVisibility(TextUtils.isEmpty(pwdEt.getText()) ? View.GONE : View.VISIBLE);
                    eyeButton.setVisibility(View.VISIBLE);
				}
                return false;
            }
        });
        pwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done shows the same password controls; returning false keeps the keyboard's
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    pwdEt.setCursorVisible(true);
                    delPsdImageView.setVisibility(TextUtils.isEmpty(pwdEt.getText()) ? View.GONE : View.VISIBLE);
					eyeButton.setVisibility(View.VISIBLE);
				}
                return false;
            }
        });
        // 输入框内容变化图片是否显示
		pwdEt.addTextChangedListener(pwdTextWatcher);

		accountEt.addTextChangedListener(accountTextWatcher);
    }
	
}

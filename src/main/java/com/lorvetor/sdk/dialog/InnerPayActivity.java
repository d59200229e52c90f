/*
 * Debug payment screen: it shows the order amount and the user's coin balance, then sends pay
 * command 203 through AbsSDKPlugin.httpRequest on a worker thread. mIsPaying guards the flow.
 * After the pay tap, the back key and back image only show a toast; before it, they report a
 * cancel and leave. In the JSON reply, success refreshes the stored coin balance and broadcasts
 * pay success, failure broadcasts the server message, and handleResult then finishes the activity
 * on the UI thread.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.PasswordEncoder;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.ToastUtil2;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnerPayActivity extends Activity {
    /**
     * Order read from the "payParams" intent extra in onCreate; the screen text and the request
     * fields all come from it.
     */
    private PayInfo mPayParams;
    private ImageView mIvBack;
    private ImageView mIvRightBtn;
    private TextView mTvTitle;
    private TextView mTvPayMoney;
    private TextView mTvPayIntro;
    private Button mBtnPay;
    /**
     * Set on the first pay tap and never cleared, since each handled reply finishes the activity.
     */
    private boolean mIsPaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.debugPayActivity);

        mPayParams = (PayInfo) getIntent().getSerializableExtra("payParams");

        mIvBack = (ImageView) findViewById(ResourceIds.IdRes.layerBackImage);
        mTvTitle = (TextView) findViewById(ResourceIds.IdRes.layerTitleText);
        mIvRightBtn = (ImageView) findViewById(ResourceIds.IdRes.layerRightImage);

        mTvPayMoney = (TextView) findViewById(ResourceIds.IdRes.tvPayMoney);
        mTvPayIntro = (TextView) findViewById(ResourceIds.IdRes.tvPayIntro);
        mBtnPay = (Button) findViewById(ResourceIds.IdRes.btnPay);

        mTvTitle.setText("");
        mBtnPay.setText("\u4f7f\u7528\u5e73\u53f0\u5e01\u652f\u4ed8");
        mIvRightBtn.setVisibility(View.INVISIBLE);
        // Display prefers getShowMoney when non-null; the amount charged in startPay always uses
        // getMoney.
        mTvPayMoney.setText(String.format("", mPayParams.getShowMoney() != null ? mPayParams.getShowMoney() : mPayParams.getMoney()));

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPaying) {
                    Toast.makeText(getBaseContext(), "\u6b63\u5728\u652f\u4ed8\u4e2d\uff0c\u8bf7\u7a0d\u5019\u3002", Toast.LENGTH_SHORT).show();
                } else {
                    // Before paying, leaving by the back image reports a cancel and then finishes.
                    AbsSDKPlugin.notifyPayCancel();
                    finish();
                }
            }
        });
        String userCoin = "";
        if (!TextUtils.isEmpty(SdkState.getUserInfo().getCoin())) {
            // Normalised for display: "100.00" becomes "100" rather than "1E+2", and "12.50"
            // becomes "12.5"; a non-numeric coin string makes the BigDecimal constructor throw.
            userCoin = new BigDecimal(SdkState.getUserInfo().getCoin()).stripTrailingZeros().toPlainString();
        }
        StringBuilder payIntroSb = new StringBuilder();
        payIntroSb.append("");
        payIntroSb.append("");
        payIntroSb.append("");
        payIntroSb.append("").append(userCoin).append("");
        payIntroSb.append("").append(mPayParams.getShowMoney() != null ? mPayParams.getShowMoney() : mPayParams.getMoney()).append("").append(mPayParams.getShowMoney() != null ? mPayParams.getShowMoney() : mPayParams.getMoney()).append("");

        mTvPayIntro.setText(Html.fromHtml(payIntroSb.toString()));
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag ignores taps once paying, on top of disabling the button.
                if (!mIsPaying) {
                    mIsPaying = true;
                    mBtnPay.setText("\u6b63\u5728\u652f\u4ed8\uff0c\u8bf7\u7a0d\u5019");
                    mBtnPay.setEnabled(false);
                    startPay();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While paying, back is consumed with a toast; otherwise the cancel is reported and the
        // key goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsPaying) {
                Toast.makeText(getBaseContext(), "\u6b63\u5728\u652f\u4ed8\u4e2d\uff0c\u8bf7\u7a0d\u5019\u3002", Toast.LENGTH_SHORT).show();
                return true;
            }
            AbsSDKPlugin.notifyPayCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the pay worker thread, so finish is posted to the UI thread after the toast.
     */
    void handleResult(String message, final Activity activity) {
        ToastUtil2.show(message);
        AbsSDKPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    void startPay() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    String username = SdkState.getUserName();
                    String token = PasswordEncoder.encode(SdkState.getToken());
                    long appid = AbsSDKPlugin.getAppId();
                    // Worked: a money of 6.50 times 100 gives 650.00; BigDecimal keeps it exact,
                    // unlike a double.
                    BigDecimal money = mPayParams.getMoney().multiply(new BigDecimal(100));// 单位转换为分
                    String servername = mPayParams.getServerPayData();
                    String serverid = mPayParams.getServerId();
                    String roleid = mPayParams.getRoleId();
                    String rolename = mPayParams.getRoleName();
                    String ext = mPayParams.getExt();

                    // hashtable 天生同步的，不允许空值的插入
                    Hashtable<String, Object> args = new Hashtable<String, Object>();
                    // Hashtable.put throws NullPointerException on a null value, so a null field
                    // such as the role id ends in the catch as a pay failure; only ext is guarded
                    // and left out when empty.
                    args.put("cmd", 203); // 支付请求
                    args.put("username", username);
                    args.put("token", token);
                    args.put("appid", appid);
                    args.put("target", 1);
                    args.put("money", money);
                    args.put("apporderid", servername);
                    args.put("serverid", serverid);
                    args.put("role", roleid);
                    args.put("rolename", rolename);
                    if (!TextUtils.isEmpty(ext)) {
                        args.put("", ext);
                    }
                    args.put("currency", mPayParams.getCurrency().value());

                    String jsonString = AbsSDKPlugin.httpRequest(args);
                    // Same reply format as login: only the first item with cmd 203 is used, and a
                    // missing cmd, code or message throws into the catch.
                    JSONArray array = new JSONArray(jsonString);
                    for (int i = 0, size = array.length(); i < size; i++) {
                        JSONObject item = array.getJSONObject(i);
                        int cmd = item.getInt("cmd");
                        int code = item.getInt("code");
                        String message = item.getString("message");
                        if (cmd == 203) {
                            if (code == 1) {
                                JSONObject data = item.getJSONObject("data");
                                // The new balance replaces the stored one only when present and a
                                // user exists, so a reply without coin keeps the old value.
                                String coin = data.optString("coin");
                                if (!TextUtils.isEmpty(coin) && SdkState.getUserInfo() != null) {
                                    SdkState.getUserInfo().setCoin(coin);
                                }
                                AbsSDKPlugin.notifyPaySuccess();
                                handleResult("", InnerPayActivity.this);
                            } else {
                                AbsSDKPlugin.notifyPayFailed(message);
                                handleResult(message, InnerPayActivity.this);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception broadcasts pay failure with its message and finishes the
                    // activity.
                    e.printStackTrace();
                    AbsSDKPlugin.notifyPayFailed(e.getMessage());
                    handleResult("", InnerPayActivity.this);
                }
            }
        }).start();
    }

}

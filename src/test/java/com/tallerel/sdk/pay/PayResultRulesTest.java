/*
 * Feeds hand-built plug-in answers to IpaynowPresenter and AlipayPresenter and checks which
 * PayView callback each answer triggers, along with the failure text built from localized strings.
 * The view records each callback as a string in calls, so the assertions check the order of
 * outcomes as well as their wording. setUp starts SdkRuntime before any presenter is built and
 * creates a live Activity whose resources resolve the expected strings.
 */
package com.tallerel.sdk.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.pay.presenter.AlipayPresenter;
import com.tallerel.sdk.common.pay.presenter.BasePayPresenter;
import com.tallerel.sdk.common.pay.presenter.IpaynowPresenter;
import com.tallerel.sdk.net.request.CreateOrderRequest;
import com.tallerel.sdk.util.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** How the pay presenters read their plug-in's answer: paid, cancelled, or failed with which message. */
@RunWith(RobolectricTestRunner.class)
public class PayResultRulesTest {
    private Activity activity;
    /**
     * Holds one entry per outcome callback, in call order, and failures carry their message after
     * "failed ". JUnit builds a new test instance for each method, so the list starts empty in
     * every test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * hideLoading and showLoading record nothing, so the list holds only the outcomes.
     */
    private final BasePayPresenter.PayView view = new BasePayPresenter.PayView() {
        public void hideLoading() { }
        public void showLoading() { }
        public void onPaySuccess() { calls.add("success"); }
        public void onPayClosed() { calls.add("closed"); }
        public void onPayCancel() { calls.add("cancel"); }
        public void onPayFailed(String errMsg) { calls.add("failed " + errMsg); }
    };

    @Before
    public void setUp() {
        SdkConfig config = new SdkConfig();
        config.setAppId(85);
        config.setAppKey("huanling_app_key");
        // The SDK runtime must be set up with an app id and key before a presenter is created.
        SdkRuntime.init(RuntimeEnvironment.getApplication(), config);
        // setup() takes the activity through create, start and resume, so getString works on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String text(int id) {
        return activity.getString(id);
    }

    /**
     * Sets only the three fields the presenter reads, and leaves the rest of ResponseParams at
     * their defaults.
     */
    private static ResponseParams ipaynow(String respCode, String errorCode, String respMsg) {
        ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = errorCode;
        params.respMsg = respMsg;
        return params;
    }

    @Test
    public void ipaynowCodes() {
        IpaynowPresenter presenter = new IpaynowPresenter(view, activity, new CreateOrderRequest(), new IpaynowLoading());
        // Six answers in a row produce six entries: "00" gives success, "02" gives cancel, other
        // codes fail, and a null code or null params take separate failure texts.
        presenter.onIpaynowTransResult(ipaynow("00", null, null));
        presenter.onIpaynowTransResult(ipaynow("02", null, null));
        presenter.onIpaynowTransResult(ipaynow("01", "E12", "card refused"));
        presenter.onIpaynowTransResult(ipaynow("03", null, "timeout"));
        presenter.onIpaynowTransResult(ipaynow(null, null, null));
        presenter.onIpaynowTransResult(null);
        assertEquals("success", calls.get(0));
        assertEquals("cancel", calls.get(1));
        // For "01" with error "E12", the message is the status line with the failed label, then a
        // newline and the error-code line "E12", then a newline and the message line "card
        // refused".
        assertEquals("failed " + text(ResourceIds.StringIds.pay_status_label) + ":" + text(ResourceIds.StringIds.pay_status_failed)
                + "\n" + text(ResourceIds.StringIds.error_code_label) + ":E12\n" + text(ResourceIds.StringIds.error_message_label) + ":card refused", calls.get(2));
        // For "03" the status reads unknown, and with no errorCode the error-code line is left
        // out, so only the message line "timeout" follows.
        assertEquals("failed " + text(ResourceIds.StringIds.pay_status_label) + ":" + text(ResourceIds.StringIds.pay_status_unknown)
                + "\n" + text(ResourceIds.StringIds.error_message_label) + ":timeout", calls.get(3));
        // A null respCode gives the plain pay_failed text, with no status lines.
        assertEquals("failed " + text(ResourceIds.StringIds.pay_failed), calls.get(4));
        // A null answer object has its own pay_result_empty text.
        assertEquals("failed " + text(ResourceIds.StringIds.pay_result_empty), calls.get(5));
    }

    private void alipayAnswers(AlipayPresenter presenter, String resultStatus) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        Message msg = Message.obtain();
        msg.what = 35;
        // For a null status, the presenter gets no map at all rather than a map holding a null
        // status.
        msg.obj = resultStatus == null ? null : result;
        // Sends the answer as a UI message with code 35, which the test uses for the Alipay
        // result.
        presenter.handleUiMessage(msg);
    }

    @Test
    public void alipayStatuses() {
        AlipayPresenter presenter = new AlipayPresenter(view, activity, new CreateOrderRequest());
        // Every Alipay failure text ends with this suffix.
        String suffix = text(ResourceIds.StringIds.messageSuffix);
        // 9000 gives success, 6001 gives cancel, 8000 gives payPending, 6002 gives networkError,
        // and 4000 or a missing answer gives payFailed.
        alipayAnswers(presenter, "9000");
        alipayAnswers(presenter, "6001");
        alipayAnswers(presenter, "8000");
        alipayAnswers(presenter, "6002");
        alipayAnswers(presenter, "4000");
        alipayAnswers(presenter, null);
        assertEquals("success", calls.get(0));
        assertEquals("cancel", calls.get(1));
        assertEquals("failed " + text(ResourceIds.StringIds.payPending) + suffix, calls.get(2));
        assertEquals("failed " + text(ResourceIds.StringIds.networkError) + suffix, calls.get(3));
        // The last two entries are compared as a sublist of two identical payFailed messages.
        assertEquals(Collections.nCopies(2, "failed " + text(ResourceIds.StringIds.payFailed) + suffix), calls.subList(4, 6));
    }
}

/*
 * Collects a short text entry and asks a SubAccountDetailPresenter to look up the matching
 * sub-account, acting as that presenter's view. A presenter is created on each show and destroyed
 * on dismiss. The confirm button checks the input and starts the load, a modal progress dialog
 * covers the request, and a successful result is passed to the ResultListener before the dialog
 * closes.
 */
package com.tallerel.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.presenter.SubAccountDetailPresenter;

public class SubAccountInputDialog extends BaseDialog implements SubAccountDetailPresenter.SubAccountDetailView {
    private SubAccountDetailPresenter presenter;

    private ProgressDialog progressDialog;

    private EditText inputView;

    private final ResultListener listener;

    public SubAccountInputDialog(Context context, ResultListener listener) {
        super(context);
        this.listener = listener;
        setCancelAutoDismiss(true);
        // Confirm does not close the dialog, so it stays open while the lookup runs and after a
        // failure; cancel closes it.
        setConfirmAutoDismiss(false);
        setTitle(context.getString(StringIds.subAccountTitle));
        setCancelBtnText(context.getString(StringIds.cancel));
        // The text set here is replaced by the same text in the next call, which also attaches the
        // listener.
        setConfirmBtnText(context.getString(StringIds.confirm));
        setConfirmClickListener(context.getString(StringIds.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = inputView.getText().toString();
                // Empty input only shows a toast; the presenter is called only with non-empty text
                // of at most eight characters.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(getContext().getString(StringIds.subAccountInputEmpty));
                } else {
                    presenter.loadSubAccountDetail(phone);
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        return View.inflate(mContext, LayoutIds.dialogSubAccountInput, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        progressDialog = new ProgressDialog(mContext);
        String msg = getContext().getString(StringIds.loadingMessage);
        String white = getContext().getString(StringIds.loadingSuffix);
        progressDialog.setMessage(TextUtil.join(msg, white));
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so it stays until onLoadFailed or showSubAccount dismisses it.
        progressDialog.setCancelable(false);

        inputView = findViewById(ViewIds.subAccountInput);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    @Override
    public void show() {
        super.show();
        // Each show builds a fresh presenter, matching the onDestroy in dismiss.
        presenter = new SubAccountDetailPresenter(this);
        presenter.onCreate();
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void onLoadFailed() {
        // On failure only the progress dialog goes away; this dialog stays open so the user can
        // try again.
        progressDialog.dismiss();
    }

    @Override
    public void showSubAccount(SubAccountInfo accountInfo) {
        progressDialog.dismiss();
        ToastUtil.show(StringIds.subAccountSuccess);
        if (listener != null) {
            listener.onResult(accountInfo);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.dismiss();
    }

    public interface ResultListener {
        void onResult(SubAccountInfo subAccountInfo);
    }
}

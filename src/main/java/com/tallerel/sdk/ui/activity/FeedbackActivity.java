/*
 * Collects feedback text and a contact. On submit, both strings go to
 * CodeVerifyPresenter.verifyInput, which reports back through the CodeVerifyView callbacks.
 * showProgress shows a hint through a ButtonHelper bound to the scroll view. Success hides the
 * hint, shows a toast and closes the screen, while failure only hides the hint. A title button
 * opens a ContactDialog.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.presenter.CodeVerifyPresenter;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.dialog.ContactDialog;

public class FeedbackActivity extends BaseTitleActivity<CodeVerifyPresenter> implements CodeVerifyPresenter.CodeVerifyView, View.OnClickListener {

    private ScrollView scrollView;
    private EditText contentEdit;
    private EditText contactEdit;
    private Button submitButton;

    /**
     * Created only in initViews. Every presenter callback uses it, so it must exist before the
     * first submit click.
     */
    private ButtonHelper scrollHelper;

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.feedbackActivity;
    }

    @Override
    public CodeVerifyPresenter initPresenter() {
        return new CodeVerifyPresenter(this);
    }

    @Override
    public void onVerifySuccess() {
        scrollHelper.hide();
        showToast(getString(ResourceIds.StringIds.feedbackSuccess));
        finish();
    }

    @Override
    public void onVerifyFailed() {
        // On failure the screen stays open with the entered text kept, so the user can edit it and
        // submit again.
        scrollHelper.hide();
    }

    @Override
    public void showProgress() {
        scrollHelper.showDefaultHint();
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // The contact goes in first and the content second, so swapping the arguments would
            // swap the meaning the presenter sees.
            mPresenter.verifyInput(contactEdit.getText().toString(), contentEdit.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(ResourceIds.StringIds.feedbackTitle));
        setViewClickListener(ResourceIds.ViewIds.titleContactButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactDialog contactDialog = new ContactDialog(FeedbackActivity.this);
                contactDialog.show();
            }
        });

        initViews();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(ResourceIds.ViewIds.scrollView);
        contentEdit = (EditText) findViewById(ResourceIds.ViewIds.contentEdit);
        contactEdit = (EditText) findViewById(ResourceIds.ViewIds.contactEdit);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.submitButton);

        submitButton.setOnClickListener(this);

        scrollHelper = new ButtonHelper(scrollView);
    }
}

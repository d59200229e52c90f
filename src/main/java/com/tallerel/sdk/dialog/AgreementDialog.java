/*
 * Shows a centered, 280dp-wide agreement dialog with a title and a line of text in which one
 * keyword is made clickable. The constructor inflates the layout and looks up the views, so
 * setContent and setAgreementId can be chained before show. onCreate runs when the dialog is first
 * shown and adds the rounded background and the close handler. Tapping the keyword hands the
 * stored agreement id to ActivityNavigator and then closes the dialog.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.ui.widget.AlphaImageView;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds.ColorRes;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.StyleIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;

public class AgreementDialog extends Dialog {
    /**
     * Read only when the keyword is tapped, so it can be set before or after setContent as long as
     * it is set before the tap; it defaults to 0.
     */
    private int agreementId;
    private View container;
    private AlphaImageView closeButton;
    private TextView titleText;
    private TextView checkBoxText;

    public AgreementDialog(Context context) {
        super(context, StyleIds.dialogStyle);
        setCanceledOnTouchOutside(true);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(LayoutIds.agreementDialog);
        container = findViewById(ViewIds.dialogContainer);
        closeButton = (AlphaImageView) findViewById(ViewIds.closeButton);
        titleText = (TextView) findViewById(ViewIds.agreementTitle);
        checkBoxText = (TextView) findViewById(ViewIds.agreementText);
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The background uses the dialog background color with a 5dp corner radius, converted to
        // pixels for the current screen density.
        container.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ColorRes.dialogBackground), DeviceInfo.dpToPx(5)));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public AgreementDialog setAgreementId(int id) {
        this.agreementId = id;
        return this;
    }

    public AgreementDialog setContent(String titles, String texts) {
        titleText.setText(titles);
        final String licence = getContext().getString(StringIds.licenceLabel);
        final String privacy = getContext().getString(StringIds.privacyLabel);
        // Empty or null texts yields just the joined licence and privacy labels; otherwise texts
        // comes first, then a comma, e.g. texts "Read" gives "Read," followed by the joined
        // labels.
        final String text = TextUtils.isEmpty(texts) ? TextUtil.join(licence, privacy) :
                String.format("%s,%s", texts, TextUtil.join(licence, privacy));
        // The anonymous Highlight supplies the target view, the full text and one keyword; that
        // keyword's color, resource string and tap action are defined inline below.
        TextUtil.setCheckBoxText(new TextUtil.Highlight<TextView>() {
            @Override public TextView target() { return checkBoxText; }
            @Override public String text() { return text; }
            @Override
            public TextUtil.Keyword[] keywords() {
                return new TextUtil.Keyword[] {
                        new TextUtil.Keyword() {
                            @Override
                            public int color() {
                                return Color.parseColor("#EF0000");
                            }
                            @Override
                            public String keyword() {
                                return getContext().getString(StringIds.agreementKeyword);
                            }
                            @Override
                            public void onClick() {
                                // 跳转
                                ActivityNavigator.startRedPacketExtractRecord(agreementId);
                                dismiss();
                            }
                        }
                };
            }
        });
        return this;
    }

    /**
     * Called from the constructor after setContentView; it fixes the window at 280dp wide, as tall
     * as its content, and centered.
     */
    private void setupWindow() {
        Window w = getWindow();
        android.view.WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = DeviceInfo.dpToPx(280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
    }
}

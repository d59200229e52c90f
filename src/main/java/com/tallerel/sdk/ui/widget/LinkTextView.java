/*
 * Makes URL spans in this text view clickable. Links starting with http go to the URL opener; any
 * other target is URL-decoded, parsed as JumpInfo JSON and handed to the navigator. The touch
 * listener runs before the view's own touch handling: on each event it clears pressedSpan and, on
 * release, records the span under the finger. Because the listener returns false, the event then
 * reaches LinkClickMethod, which consumes the release and fires onLinkClicked with the recorded
 * URL.
 */
package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.common.entity.JumpInfo;

import java.net.URLDecoder;

public class LinkTextView extends TextView {
    /**
     * The span found by the touch listener for the current release. It is reset on every touch
     * event, so a link from an earlier touch cannot fire.
     */
    private URLSpan pressedSpan;

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The wiring lives in onFinishInflate, which runs only for views inflated from XML, so a
        // LinkTextView built in code gets no link handling.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pressedSpan = null;
                int action = event.getAction();
                CharSequence text = getText();
                // Only releases on spannable text are inspected; all other events leave
                // pressedSpan null.
                if (action == MotionEvent.ACTION_UP && v instanceof TextView && text instanceof SpannableString) {
                    URLSpan span = findTouchedSpan((TextView) v, (SpannableString) text, event);
                    if (span == null || TextUtils.isEmpty(span.getURL())) {
                        return false;
                    }
                    // Returning false leaves the event to the movement method's onTouchEvent,
                    // which handles this tap using the recorded span.
                    pressedSpan = span;
                    return false;
                }
                return false;
            }
        });

        setLinksClickable(true);
        setMovementMethod(new LinkClickMethod() {
            @Override
            public void onLinkClicked(String code) {
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                // The check ignores case and also matches https links.
                if (code.toLowerCase().startsWith("http")) {
                    AppUtil.openUrl(code);
                    return;
                }
                try {
                    JumpInfo jump = JumpInfo.fromJson(URLDecoder.decode(code));
                    ActivityNavigator.handleJump(jump);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the touch point into layout coordinates by subtracting the total padding and adding the
     * scroll offset; for example, x 120 with 20 left padding and no scroll becomes 100. It then
     * finds the character offset under that point and returns the first URL span covering it, or
     * null.
     */
    private URLSpan findTouchedSpan(TextView textView, Spannable body, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        URLSpan[] spans = body.getSpans(offset, offset, URLSpan.class);
        return spans.length == 0 ? null : spans[0];
    }

    public abstract class LinkClickMethod extends LinkMovementMethod {
        public abstract void onLinkClicked(String code);

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Events other than release keep the default link movement behaviour.
            if (action != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(widget, buffer, event);
            }
            // A release is always consumed, even with no recorded span, so the default click
            // handling never runs on release.
            if (pressedSpan == null || TextUtils.isEmpty(pressedSpan.getURL())) {
                return true;
            }
            onLinkClicked(pressedSpan.getURL());
            return true;
        }
    }
}

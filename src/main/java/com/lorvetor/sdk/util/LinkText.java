/*
 * Makes chosen keywords inside a text clickable on a TextView. setLinks copies the text into a
 * spannable, asks findRange where each keyword first occurs, and attaches a span there that calls
 * that keyword's onClick and draws it in its color with no underline. It then gives the view a
 * transparent highlight and a link movement method, so taps reach the spans, and sets the built
 * text.
 */
package com.lorvetor.sdk.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class LinkText {

    public interface LinkSpan {
        String keyword();
        int color();
        void onClick();
    }

    public interface LinkableText<Target> {
        Target target();
        String text();
        LinkSpan[] keywords();
    }

    public static void setLinks(LinkableText<TextView> linkableText) {
        final LinkSpan[] spans = linkableText.keywords();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(linkableText.text());
        int index = 0;
        for (LinkSpan span : spans) {
            int[] range = findRange(linkableText.text(), span.keyword());
            // index grows for every keyword, found or not, so i always points at the same position
            // in spans. With keywords [A, B] and A absent, A gets no span and B's span uses
            // spans[1].
            final int i = index;
            if (range != null) {
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        spans[i].onClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(spans[i].color());
                        ds.setUnderlineText(false);
                    }
                }, range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index++;
        }
        linkableText.target().setHighlightColor(Color.parseColor("#00000000"));
        linkableText.target().setMovementMethod(new LinkMovementMethod());
        linkableText.target().setText(spannableStringBuilder);
    }

    /**
     * Returns start and exclusive end of the first match, or null for empty input or no match. For
     * "Read the terms" and "terms", this gives [9, 14].
     */
    private static int[] findRange(String target, String keyword) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        if (target.contains(keyword)) {
            int start = target.indexOf(keyword);
            int end = start + keyword.length();
            return new int[]{start, end};
        }
        return null;
    }
}

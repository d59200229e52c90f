/*
 * Makes keywords inside a TextView's text colored, clickable and not underlined, and appends a
 * suffix to strings that lack it. setCheckBoxText walks the Highlight's keywords, finds each one
 * with getKeywordPosition and attaches a ClickableSpan that forwards clicks to that Keyword.
 * Installing LinkMovementMethod lets the spans receive touches.
 */
package com.tallerel.framework.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class TextUtil {

    public static void setCheckBoxText(final Highlight<TextView> highlight) {
        int[] linkArray;
        final Keyword[] keywords = highlight.keywords();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(highlight.text());
        int size = keywords.length;
        for (int i = 0; i < size; i++) {
            // Only the first occurrence of each keyword is linked, and a missing or empty keyword
            // is skipped; in "Agree to Terms and Terms" the keyword "Terms" links characters 9 to
            // 14 only.
            linkArray = getKeywordPosition(highlight.text(), keywords[i].keyword());
            if (linkArray == null) continue;
            // finalI copies the loop index so each anonymous span captures its own fixed value.
            final int finalI = i;
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    keywords[finalI].onClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(keywords[finalI].color());
                    ds.setUnderlineText(false);
                }
            }, linkArray[0], linkArray[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A fully transparent highlight color means no background is painted while a link is
        // pressed.
        highlight.target().setHighlightColor(Color.parseColor("#00000000"));
        highlight.target().setMovementMethod(new LinkMovementMethod());
        highlight.target().setText(spannableStringBuilder);
    }

    private static int[] getKeywordPosition(String str, String keyword) {
        if(TextUtils.isEmpty(str) || TextUtils.isEmpty(keyword) || !str.contains(keyword)) {
            return null;
        }
        int[] posiArray = new int[2];
        posiArray[0] = str.indexOf(keyword);
        posiArray[1] = posiArray[0] + keyword.length();
        return posiArray;
    }

    /**
     * 字符串结尾拼接
     */
    public static String join(String msg, String endsWith) {
        // A null or empty message or suffix returns msg as given; otherwise the suffix is added
        // once, so join("Saved", ".") gives "Saved." and join("Saved.", ".") stays "Saved.".
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(endsWith)) {
            return msg;
        }
        if (!msg.endsWith(endsWith)) {
            return msg + endsWith;
        }
        return msg;
    }

    public interface Highlight<Target> {
        Keyword[] keywords();

        String text();

        Target target();
    }

    public interface Keyword {
        int color();

        String keyword();

        void onClick();
    }

}

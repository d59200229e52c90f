// Stand-in for the NetEase Yidun one-click login SDK (not served): the login page's look, kept but never shown.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.netease.nis.quicklogin.listener.MaskNumberListener;

/**
 * Every setter here drops its value and build returns an empty config, unlike the NetEase SDK,
 * whose builder carries these settings to the login page it shows.
 */
public class UnifyUiConfig {
    public static class Builder {
        public Builder setDialogMode(boolean dialogMode, int width, int height, int x, int y, boolean bottom) {
            return this;
        }

        public Builder setProtocolDialogMode(boolean protocolDialogMode) {
            return this;
        }

        public Builder setLandscape(boolean landscape) {
            return this;
        }

        public Builder setLogoIconDrawable(Drawable drawable) {
            return this;
        }

        public Builder setLogoTopYOffset(int offset) {
            return this;
        }

        public Builder setLogoWidth(int width) {
            return this;
        }

        public Builder setLogoHeight(int height) {
            return this;
        }

        public Builder setMaskNumberDpSize(int size) {
            return this;
        }

        public Builder setMaskNumberTopYOffset(int offset) {
            return this;
        }

        public Builder setMaskNumberListener(MaskNumberListener listener) {
            return this;
        }

        public Builder setSloganTopYOffset(int offset) {
            return this;
        }

        public Builder setSloganDpSize(int size) {
            return this;
        }

        public Builder setProtocolText(String text) {
            return this;
        }

        public Builder setProtocolLink(String link) {
            return this;
        }

        public Builder setPrivacyTextStart(String text) {
            return this;
        }

        public Builder setPrivacyTextEnd(String text) {
            return this;
        }

        public Builder setLoadingVisible(boolean visible) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setBackgroundImage(String imageName) {
            return this;
        }

        public Builder setProtocolBackgroundImage(String imageName) {
            return this;
        }

        public Builder setPrivacyMarginLeft(int margin) {
            return this;
        }

        public Builder setPrivacyMarginRight(int margin) {
            return this;
        }

        public Builder setPrivacyBottomYOffset(int offset) {
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}

// Stand-in for StyleableToast (com.muddzdev.styleabletoastlibrary): shows a plain Toast.
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.widget.Toast;

/**
 * Wraps a plain android.widget.Toast with the builder's text and duration; the style settings
 * are accepted and not applied.
 */
public class StyleableToast {

    private final Toast mToast;

    private StyleableToast(Builder builder) {
        mToast = Toast.makeText(builder.mContext, builder.mText, builder.mDuration);
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }

    public static class Builder {

        private final Context mContext;
        private String mText = "";
        private int mDuration = Toast.LENGTH_SHORT;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder duration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder spinIcon() {
            return this;
        }

        public Builder textColor(int textColor) {
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            return this;
        }

        public StyleableToast build() {
            return new StyleableToast(this);
        }
    }
}

package com.valbevio.drinkwater.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * start and end are char offsets into str, end exclusive, and setSpan throws if they fall
     * outside it. Clicks reach the ClickableSpan only through LinkMovementMethod, which is set
     * here.
     */
    public static void setClickSpan(TextView textView, String str, int start, int end, int color, boolean isUnderLine, TextClickCallback callback) {
        SpannableString spannableString = new SpannableString(str);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // callback may be null; the span then stays visible but does nothing.
                if (callback != null) {
                    callback.onClick();
                }
            }
        };
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isUnderLine) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    public static void setColorSpan(TextView textView, String str, int start, int end, int color, boolean isUnderLine) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isUnderLine) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spannableString);

    }


    public interface TextClickCallback {

        void onClick();
    }
}

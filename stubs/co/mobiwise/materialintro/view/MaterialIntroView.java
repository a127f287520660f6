// Stand-in for MaterialIntroView (co.mobiwise.materialintro.view): shows no overlay.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.view.View;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

/**
 * No intro overlay is shown: show() reports the intro as dismissed to the listener at once, with
 * the usage id.
 */
public class MaterialIntroView {

    public static class Builder {

        private MaterialIntroListener mListener;
        private String mUsageId;

        public Builder(Activity activity) {
        }

        public Builder enableDotAnimation(boolean enable) {
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        public Builder setFocusType(Focus focus) {
            return this;
        }

        public Builder setShape(ShapeType shape) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            return this;
        }

        public Builder enableIcon(boolean enable) {
            return this;
        }

        public Builder setTextColor(int textColor) {
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            return this;
        }

        public Builder performClick(boolean performClick) {
            return this;
        }

        public Builder setTarget(View view) {
            return this;
        }

        public Builder setMaskColor(int maskColor) {
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            return this;
        }

        public Builder setTargetPadding(int padding) {
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setUsageId(String usageId) {
            mUsageId = usageId;
            return this;
        }

        public void show() {
            if (mListener != null) {
                mListener.onUserClicked(mUsageId);
            }
        }
    }
}

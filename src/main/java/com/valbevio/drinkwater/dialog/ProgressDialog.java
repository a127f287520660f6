/*
 * Loading popup built on Dialog. The two createDialog factories each apply the progressDialog
 * style and the progress_dialog layout, start an animation on the progress bar, swallow every key
 * press, and size the window from the screen width. setText shows and fills the message view,
 * which only works once a factory has set the content view.
 */
package com.valbevio.drinkwater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.SystemUtils;

public class ProgressDialog extends Dialog {
    /**
     * Only the one-argument constructor assigns this field; the factories use the two-argument
     * one, so it stays null for dialogs they create.
     */
    private Context context = null;

    public ProgressDialog(Context context){
        super(context);
        this.context = context;
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Needs the content view set first, as the factories do; otherwise findViewById finds no
     * message view.
     */
    public void setText(String message) {
        TextView textView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
    }

    public static ProgressDialog createDialog(Context context) {
        ProgressDialog customProgressDialog = new ProgressDialog(context, R.style.progressDialog);

        customProgressDialog.setContentView(R.layout.progress_dialog);
        customProgressDialog.setCanceledOnTouchOutside(false);

        ProgressBar pb = (ProgressBar) customProgressDialog.findViewById(R.id.progress_bar);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.progress_anim);
        pb.startAnimation(anim);

        // 屏蔽按键（包括返回键）
        customProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Returning true consumes every key, including back, so together with
                // setCanceledOnTouchOutside(false) the user cannot close the popup; only code can
                // dismiss it.
                return true;
            }
        });
        WindowManager.LayoutParams p = customProgressDialog.getWindow().getAttributes();

        p.gravity = Gravity.CENTER;

        // The window is 60% of the screen width, with height at 80% of that width; a
        // 1080-pixel-wide screen gives 648x518.
        p.width = (int)(SystemUtils.getScreenWidth(context) * 0.60);
        p.height = (int)(p.width * 0.80);
        customProgressDialog.getWindow().setAttributes(p);

        return customProgressDialog;
    }

    /**
     * Builds the same popup as the one-argument factory, but with a narrower window.
     */
    public static ProgressDialog createDialog(Context context, String strMessage) {
        ProgressDialog customProgressDialog = new ProgressDialog(context, R.style.progressDialog);

        customProgressDialog.setContentView(R.layout.progress_dialog);
        customProgressDialog.setCanceledOnTouchOutside(false);

        ProgressBar pb = (ProgressBar) customProgressDialog.findViewById(R.id.progress_bar);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.progress_anim);
        pb.startAnimation(anim);

        // 屏蔽按键（包括返回键）
        customProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                return true;
            }
        });
        WindowManager.LayoutParams p = customProgressDialog.getWindow().getAttributes();

        p.gravity = Gravity.CENTER;

        // Here the window is 40% of the screen width; a 1080-pixel-wide screen gives 432x345 after
        // the int casts.
        p.width = (int)(SystemUtils.getScreenWidth(context) * 0.40);
        p.height = (int)(p.width * 0.80);
        customProgressDialog.getWindow().setAttributes(p);

        return customProgressDialog;
    }
}

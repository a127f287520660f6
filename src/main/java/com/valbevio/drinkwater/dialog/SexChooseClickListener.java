/*
 * Forwards each click to SexChooseDialog.handleClick, together with the two icon/text pairs, the
 * dialog, the model and the callback that were captured at construction, so the selection logic
 * lives in that static method rather than here.
 */
package com.valbevio.drinkwater.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.valbevio.drinkwater.model.InfoModel;

public final class SexChooseClickListener implements View.OnClickListener {
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final TextView firstText;
    public final TextView secondText;
    public final DialogPlus dialog;
    public final InfoModel model;
    public final SexChooseDialog.Callback callback;


    public SexChooseClickListener(ImageView firstIcon, ImageView secondIcon, TextView firstText, TextView secondText, DialogPlus dialog, InfoModel model, SexChooseDialog.Callback callback) {
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.firstText = firstText;
        this.secondText = secondText;
        this.dialog = dialog;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The same captured references go out on every click, so any change a click makes lands in
        // those views, the model or the dialog, never in this listener.
        SexChooseDialog.handleClick(this.firstIcon, this.secondIcon, this.firstText, this.secondText, this.dialog, this.model, this.callback, view);
    }
}

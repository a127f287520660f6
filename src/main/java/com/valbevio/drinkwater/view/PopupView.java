package com.valbevio.drinkwater.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.PopupViewAdapter;
import com.valbevio.drinkwater.utils.SystemUtils;

import java.util.List;

/**
 * Popup menu of text rows (PopupViewAdapter), the list sibling of PopupPlanView: the same
 * popup_customview frame and focusable PopupWindow that closes on outside taps and back, sized by
 * the given screen ratios. A tapped row is reported by its position in the list.
 */
public class PopupView {

    public int width;

    public int height;

    private PopupWindow mPopup;

    private OnclickListener mListener;

    public void setOnClickListener(OnclickListener listener) {
        mListener = listener;
    }

    public PopupView(Context context, List<PopupViewAdapter.Data> data, float ratioWidth, float ratioHeight) {
        width = (int) (SystemUtils.getScreenWidth(context) * ratioWidth);
        height = (int) (SystemUtils.getScreenHeight((Activity) context) * ratioHeight);

        View v = LayoutInflater.from(context).inflate(R.layout.popup_customview, null);
        LinearLayout container = v.findViewById(R.id.container);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        PopupViewAdapter adapter = new PopupViewAdapter(context, data);
        adapter.setOnClickListener(item -> {
            if (mListener != null) {
                mListener.onClick(data.indexOf(item));
            }
        });
        list.setAdapter(adapter);
        container.addView(list, new LinearLayout.LayoutParams(width, height));

        mPopup = new PopupWindow(v, width, height, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setTouchable(true);
    }

    public void setAnimationStyle(int style) {
        mPopup.setAnimationStyle(style);
    }

    public void showAtLocation(@NonNull View parent, int x, int y) {
        mPopup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public interface OnclickListener {
        void onClick(int pos);
    }
}

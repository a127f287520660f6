/*
 * Reminder panel inflated from activity_alarm. It shows the user's saved remind text, or a default
 * string, plus confirm and later buttons. The caller supplies the message with setContent and
 * wires clicks through setListener and setViewListener, which only work on the views bound in
 * init.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

public class AlarmView extends LinearLayout {

    private Context mContext;

    private TextView mContentText;
    private TextView mConfirm;
    private TextView mLater;
    private TextView mRemindText;

    private View mRoot;
    private OnTouchCallback mCallback;
    private long mDownTime;

    private static long TIME_OFFSET = 1000;
    private static float OFFSET = 12;

    private Integer mLastY = null;

    View.OnClickListener mClickListener;


    public interface OnTouchCallback {
        void onEvent();
    }

    public AlarmView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public AlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public void setEventListener(OnTouchCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Inflates the layout into this view and binds the child views. The setters below depend on
     * these bindings, and both constructors run this.
     */
    void init() {
        LayoutInflater.from(mContext).inflate(R.layout.activity_alarm, this);

        mContentText = findViewById(R.id.content_text);
        mConfirm = findViewById(R.id.drink);
        mLater = findViewById(R.id.later);
        mRoot = findViewById(R.id.clicklayout);
        mRemindText = findViewById(R.id.remind_text);
        InfoModel infoModel = Database.getInstance(mContext).getUserInfo();
        // TextUtils.isEmpty treats null and "" alike, so either one shows the mhytchsks string
        // resource.
        if (TextUtils.isEmpty(infoModel.getRemindText())) {
            mRemindText.setText(mContext.getString(R.string.mhytchsks));
        } else {
            mRemindText.setText(infoModel.getRemindText());
        }


    }

    /**
     * Each listener is read only when its button is clicked, so a null listener fails at click
     * time, not here.
     */
    public void setListener(final View.OnClickListener listener, final View.OnClickListener rlistener) {
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the click from the drink button.
                listener.onClick(view);
            }
        });
        mLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the click from the later button.
                rlistener.onClick(view);
            }
        });
    }

    public void setViewListener(View.OnClickListener clickListener) {
        // The listener is kept in mClickListener as well as attached to the clicklayout root.
        this.mClickListener = clickListener;
        mRoot.setOnClickListener(clickListener);
    }

    /**
     * Replaces the message in content_text; call after construction, since init binds the view.
     */
    public void setContent(String content) {
        mContentText.setText(content);
    }


}

/*
 * Shows a full-width popup holding an AddressPickerView, with a semi-transparent overlay added
 * over the activity's content. The constructor stores the activity, anchor view and callback, then
 * calls init to build the overlay and the popup; show only displays the popup. Confirming a pick
 * passes its four strings to Callback.onResult and dismisses the popup, and the back key also
 * dismisses it. Every dismissal, however caused, runs the listener that removes the overlay from
 * its parent. Because the overlay is attached during construction, it covers the screen from then
 * on, not just from show.
 */
package com.valbevio.drinkwater.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.view.AddressPickerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ZoomPopupDialog implements View.OnClickListener {
    Handler mHandler = new Handler();
    private Activity mContext;
    private View mRoot;
    private View mBgView;
    private PopupWindow mMenuPop;
    private View[] mGouList;
    private boolean canClick = true;

    private Callback mListener;
    private String mSort;

    private AddressPickerView mChoose;

    public ZoomPopupDialog(Activity context, View root, String sort, Callback listener) {
        mContext = context;
        mSort = sort;
        mRoot = root;
        mListener = listener;
        init();
    }

    public void init() {

        mBgView = new View(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mBgView.setBackgroundColor(mContext.getResources().getColor(
                R.color.half_translate_color2));
        // addContentView places the overlay above the existing content, so it dims the screen
        // until the dismiss listener removes it.
        mContext.addContentView(mBgView, params);


        View contentView = View.inflate(mContext, R.layout.dialog_choose_zoom, null);
        mChoose = (AddressPickerView)contentView.findViewById(R.id.apvAddress);
        mChoose.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String province, String city, String area) {
                // The picker's address, province, city and area go to the caller unchanged;
                // dismiss then triggers onDismiss, which takes the overlay away.
                mListener.onResult(address, province, city, area);
                mMenuPop.dismiss();
            }
        });

        // Focus is needed before the content view can receive key events, otherwise the back-key
        // listener below would never fire.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key is consumed; returning false for other keys leaves them to
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mMenuPop.dismiss();
                    return true;
                }
                return false;
            }
        });

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mChoose
                .getLayoutParams();
        // The picker is half the screen tall, e.g. a 1920 px screen gives 960; the int cast drops
        // any fraction.
        params2.height = (int) (SystemUtils.getScreenHeight(mContext) * 0.5f);
        mChoose.setLayoutParams(params2);
        // Full screen width with wrapped height; the true flag makes the popup focusable so it can
        // receive the back key.
        mMenuPop = new PopupWindow(contentView, SystemUtils.getScreenWidth(mContext),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPop.setAnimationStyle(R.style.popwin_anim_style_bottom);
        mMenuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ((ViewGroup) mBgView.getParent()).removeView(mBgView);
            }
        });
    }

    /**
     * Reads addr.json from assets line by line into a local buffer, joining lines with no
     * separator; an IOException is printed and otherwise ignored, and the text is not stored or
     * returned.
     */
    private void initData() {

        StringBuilder buffer = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                mContext.getAssets().open("addr.json")))) {

            String tmp = null;
            while((tmp = bufferedReader.readLine()) != null) {

                buffer.append(tmp);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示布局
     */
    public void show() {

        // With NO_GRAVITY, a y offset equal to the screen height pushes the popup against the
        // bottom edge of the screen.
        mMenuPop.showAtLocation(mRoot, Gravity.NO_GRAVITY, 0, SystemUtils.getScreenHeight(mContext));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the combined address string and its province, city and area parts from the picker.
     */
    public interface Callback {

        void onResult(String addr, String pro, String city, String area);

    }

}

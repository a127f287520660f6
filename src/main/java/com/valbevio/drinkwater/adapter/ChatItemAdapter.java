/*
 * Binds chat messages to bubble rows and fills in empty answers from a remote text-chat service.
 * Each row picks one of two layouts by comparing its talking user with its creating user. A row
 * shows a time label when the next message is far enough apart, and loads its avatar from cache,
 * URL or file. A row with empty content sends a signed form request; the answer reaches the model
 * after a delay on mHandler, is written to the database and shows either in the row or by
 * rebinding it. loadContent, the delayed success path and loadFailed share the mLoading set, so
 * each message has at most one request in flight.
 */
package com.valbevio.drinkwater.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.ChatActivity;
import com.valbevio.drinkwater.activity.ChatSettingActivity;
import com.valbevio.drinkwater.activity.InfoSettingActivity;
import com.valbevio.drinkwater.activity.LoginActivity;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.ChartModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.view.RoundNetImageView;
import com.valbevio.drinkwater.wxapi.TencentAISignSort;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemAdapter extends RecyclerView.Adapter<ChatItemAdapter.ViewHolder> {

    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the adapter;
     * network results reach the views only through it.
     */
    private Handler mHandler = new Handler();
    /** Rows whose answer is being fetched, so binding one again sends no second request. */
    private final Set<ChartModel> mLoading = new HashSet<>();


    /**
     * View-type values returned by getItemViewType: 1 when the talking user and the creator
     * differ, 0 when they match.
     */
    public static int GRAVITY_FLAG_RIGHT = 1;
    public static int GRAVITY_FLAT_LEFT = 0;

    private List<ChartModel> mData;
    private Context mContext;
    private InfoModel mUser;
    /**
     * Selection mode: when true, each row shows its choose box and avatar taps toggle the model's
     * isSelected instead of opening a screen.
     */
    private boolean bShowSelected = false;

    /**
     * Affects only rows bound afterwards; nothing here asks the list to rebind.
     */
    public void setSelected(boolean bShow) {
        bShowSelected = bShow;
    }

    private Database mDatabase;

    /**
     * Keeps the caller's list reference, so later removals and the indexOf lookups in the load
     * callbacks act on that same list.
     */
    public ChatItemAdapter(Context context, List<ChartModel> chartModels, InfoModel info, boolean bSetSelect) {
        mData = chartModels;
        mContext = context;
        mUser = info;
        mDatabase = Database.getInstance(context);
        bShowSelected = bSetSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = null;
        // Type 1 (talking user differs from creator) inflates view_chart_left; every other type
        // inflates view_chart_right.
        if (type == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_chart_left, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_chart_right, viewGroup, false);
        }
        // The views are looked up once here and kept on the holder, so binding needs no further
        // findViewById calls.
        ViewHolder holder = new ViewHolder(view);
        holder.mContentView = view.findViewById(R.id.content);
        holder.mHeadImgView = view.findViewById(R.id.head_img);
        holder.mBubbleLayout = view.findViewById(R.id.bb1_layout);

        holder.mLoadingContent = view.findViewById(R.id.loading_content);
        holder.mTime = view.findViewById(R.id.time);
        holder.mSelected = view.findViewById(R.id.choose);
        return holder;
    }

    /**
     * Shows a bottom confirmation dialog; on confirm the message at position is deleted from the
     * database, a data_change broadcast is sent, the list is told about the removal and the model
     * is taken out of mData.
     */
    private void remove(final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_alert, null);
        final DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(-2)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(dialog1 -> dialog1.dismiss())
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setContentHeight(-2)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();

        View confirmBtn = view.findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);

        confirmBtn.setOnClickListener(v -> {
            ChartModel model = mData.get(position);
            InfoModel user = InfoModel.getUser(mContext);
            Database.getInstance(mContext).deleteChat(model);
            mContext.sendBroadcast(new Intent("data_change"));
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mData.size() - position);
            dialog.dismiss();
            ToastUtils.showToast(mContext, "已删除");
            mData.remove(model);
        });

        cancel.setOnClickListener(v -> {
            dialog.dismiss();

        });
        // The global flag stays true from here until the dismiss listener clears it, whether the
        // dialog closes by back press, cancel or confirm.
        Constants.ISDIALOGSHOWING = true;
        dialog.show();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final ChartModel model = mData.get(i);
        Date date = DateUtil.str2Date(model.getDate(), "yyyy-MM-dd HH:mm");
        boolean showTime = false;
        // The last row never shows a time; any other row shows one when DateUtil.secondSper gives
        // at least 600 seconds between the next row's date and its own, so a result of 900 shows
        // the label and 300 hides it.
        if (i != getItemCount() - 1) {
            Date next = DateUtil.str2Date(mData.get(i + 1).getDate(), "yyyy-MM-dd HH:mm");
            int len = DateUtil.secondSper(next, date);
            if (next != null && len >= 10 * 60) {
                showTime = true;
            }
        }
        // Reset first because holders are recycled and may still show the label from an earlier
        // row.
        holder.mTime.setVisibility(View.GONE);
        // Avatar lookup order: a cached bitmap keyed by the headImg string, then a network load
        // when it starts with http, otherwise a local file path decoded here on every bind.
        Bitmap b = (Bitmap) AlkLruCache.get(model.headImg);
        if (b != null) {
            holder.mHeadImgView.setImageBitmap(b);
        } else {
            if (model.headImg.startsWith("http")) {
                holder.mHeadImgView.setImageURL(model.headImg);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(model.headImg);
                holder.mHeadImgView.setImageBitmap(bitmap);
            }
        }
        if (showTime == true) {
            holder.mTime.setVisibility(View.VISIBLE);
            holder.mTime.setText(DateUtil.convertTimeToWx(mContext, date));
        } else {
            holder.mTime.setVisibility(View.GONE);
        }
        // Empty content means the answer has not arrived yet; otherwise any loading animation left
        // on this recycled holder is stopped and the text shown.
        if (TextUtils.isEmpty(model.content)) {
            loadContent(model, holder);
        } else {
            holder.mLoadingContent.cancelAnimation();
            holder.mLoadingContent.setVisibility(View.GONE);
            holder.mBubbleLayout.setVisibility(View.VISIBLE);
            holder.mContentView.setText(model.content);
        }
        // Restores the choose box state from the model, since the holder may have shown another
        // message before.
        holder.mSelected.setSelected(model.isSelected);

        // Listeners are replaced on every bind and capture this row's model and holder, so a tap
        // acts on the message currently shown.
        if (getItemViewType(i) == GRAVITY_FLAG_RIGHT) {
            holder.mHeadImgView.setOnClickListener((View.OnClickListener) view -> {
                if (bShowSelected == true) {
                    model.isSelected = !model.isSelected;
                    holder.mSelected.setSelected(model.isSelected);
                } else {
                    Intent intent = new Intent(mContext, ChatSettingActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.mHeadImgView.setOnClickListener((View.OnClickListener) view -> {
                if (bShowSelected == true) {
                    model.isSelected = !model.isSelected;
                    holder.mSelected.setSelected(model.isSelected);
                } else {
                    // Left-type avatar taps need a login; without one the login screen opens
                    // instead of the info settings.
                    if (!Tools.hasLogin(mContext)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(mContext, InfoSettingActivity.class);
                    mContext.startActivity(intent);
                }
            });

        }
        // The choose box gets its own toggle listener only in selection mode; outside it the box
        // is hidden.
        if (bShowSelected == true) {
            holder.mSelected.setVisibility(View.VISIBLE);
            holder.mSelected.setOnClickListener((View.OnClickListener) view -> {
                model.isSelected = !model.isSelected;
                holder.mSelected.setSelected(model.isSelected);
            });
        } else {
            holder.mSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChartModel model = mData.get(position);
        // Objects.equals treats two null ids as equal, so such a message gets type 0.
        if (Objects.equals(model.getTalkingUserId(), model.getCreateUserId())) {
            return GRAVITY_FLAT_LEFT;
        }
        return GRAVITY_FLAG_RIGHT;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null != mData ? mData.size() : 0;
    }

    /**
     * Holds the row views found in onCreateViewHolder; the adapter reads and writes its private
     * fields directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private String mContent;
        private String mHeadimg;
        private Context mContext;
        private boolean mbShowTime;
        private TextView mContentView;
        private RoundNetImageView mHeadImgView;
        private TextView mTime;
        private int mGravity = GRAVITY_FLAT_LEFT;
        private View mBubbleLayout;
        private TextView mSelected;
        private LottieAnimationView mLoadingContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Acts only when the context is a ChatActivity; otherwise the row stays bound with empty text.
     * Hides the bubble and loops the loading animation until the answer arrives or the request
     * fails.
     */
    public void loadContent(ChartModel cm, ViewHolder holder) {
        if (mContext instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) mContext;
            holder.mBubbleLayout.setVisibility(View.GONE);
            holder.mLoadingContent.setVisibility(View.VISIBLE);
            holder.mLoadingContent.setAnimation("chat_bubble.json");
            // Mirrors the animation horizontally.
            holder.mLoadingContent.setScaleX(-1);
            holder.mLoadingContent.loop(true);
            holder.mLoadingContent.playAnimation();
            // Starts the activity's typing indicator on every call, even when a request for this
            // message is already running.
            activity.showInputingAnim();
            // add returns false when the message is already waiting, so a rebind during loading
            // only restarts the animation.
            if (mLoading.add(cm)) {
                loadContentExt(holder,
                        cm);
            }

        }
    }

    private void loadContentExt(final ViewHolder holder, final ChartModel cm) {
        String url = "https://api.ai.qq.com/fcgi-bin/nlp/nlp_textchat";
        // LinkedHashMap keeps insertion order for the parameters handed to the signature helper
        // and to the form request.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", "YOUR_APP_ID");
        params.put("session", "999");
        // Nonce: a random UUID with its four dashes removed leaves 32 hex characters, of which the
        // first 20 are sent.
        params.put("nonce_str", "" + UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20));
        // Timestamp in whole seconds: milliseconds divided by 1000 with integer division.
        params.put("time_stamp", "" + System.currentTimeMillis() / 1000);
        params.put("question", cm.question);
        try {
            // The signature covers the parameters added so far and is then added itself; if
            // signing throws, the request goes out without a sign field.
            params.put("sign", TencentAISignSort.getSignature(params, "YOUR_APP_KEY"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpManager.requestForm(mContext, url, params, new HttpRequester.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                LogUtils.d("loadContentExt response = " + content);
                try {
                    JSONObject object = new JSONObject(content);
                    // ret 0 is the only value treated as success; any other value, a missing field
                    // or a body that fails to parse ends in loadFailed.
                    int ret = object.getInt("ret");
                    if (ret == 0) {
                        JSONObject data = object.getJSONObject("data");
                        String answer = data.getString("answer");
                        // View changes run on mHandler's looper, 3000 ms after the answer arrives.
                        // A holder that shows another row by now is left alone: the row is bound
                        // again instead.
                        mHandler.postDelayed(() -> {
                                    // Frees the message in mLoading; from here on a bind shows
                                    // cm.content directly because it is no longer empty.
                                    mLoading.remove(cm);
                                    cm.content = answer;

                                    // indexOf gives -1 when the message left the list during the
                                    // delay; then no view is touched, but the answer is still
                                    // saved.
                                    int position = mData.indexOf(cm);
                                    if (holder.getAdapterPosition() == position) {
                                        holder.mLoadingContent.cancelAnimation();
                                        holder.mLoadingContent.setVisibility(View.GONE);
                                        holder.mBubbleLayout.setVisibility(View.VISIBLE);
                                        holder.mContentView.setText(cm.content);
                                    } else if (position >= 0) {
                                        notifyItemChanged(position);
                                    }
                                    // Stored whether or not the row is still on screen.
                                    mDatabase.updateChart(cm);

                                    if (mContext instanceof ChatActivity) {
                                        ((ChatActivity) mContext).stopInutingAnim();
                                    }

                                }
                                , 3000);

                    } else {
                        loadFailed(holder, cm);
                    }

                } catch (JSONException e) {
                    LogUtils.d("loadContentExt response exception = " + e.getMessage() + "  " + e.getCause());
                    e.printStackTrace();
                    loadFailed(holder, cm);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors take the same path as a bad reply.
                loadFailed(holder, cm);
            }
        });
    }

    /**
     * No answer came: the row stops loading and the robot stops typing. The content stays empty,
     * so the row asks again when it is bound next.
     */
    private void loadFailed(ViewHolder holder, ChartModel cm) {
        // Posted so that the view changes and the mLoading update run on the handler's thread, as
        // on the success path.
        mHandler.post(() -> {
            mLoading.remove(cm);
            int position = mData.indexOf(cm);
            // Only the animation stops here; the bubble stays hidden as loadContent left it.
            if (holder.getAdapterPosition() == position) {
                holder.mLoadingContent.cancelAnimation();
                holder.mLoadingContent.setVisibility(View.GONE);
            } else if (position >= 0) {
                notifyItemChanged(position);
            }
            if (mContext instanceof ChatActivity) {
                ((ChatActivity) mContext).stopInutingAnim();
            }
            ToastUtils.showToast(mContext, R.string.bad_connect);
        });
    }
}

/*
 * Shows the user's profile page: avatar, nickname, id line, a VIP badge and a list of the user's
 * notes read from the local Database. onCreate binds views, wires the title bar, sets up a
 * NoteAdapter over the mNoteData list, registers mDataChangedBroad and calls init() with the
 * stored user. init() redraws the header from mUser and refills mNoteData through loadAllNote().
 * Broadcasts and requestUserInfo() replace mUser or edit mNoteData and then redraw. Changes to
 * mNoteData are followed by notifyDataSetChanged() so the list matches it.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.NoteAdapter;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.NetRoundImageView;
import com.valbevio.drinkwater.view.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyPageActivity extends BaseActivity {

  @BindView(R.id.titleview)
  CommonTitleView mTitleView;

  @BindView(R.id.listview)
  RecyclerView mRecyleView;

  @BindView(R.id.no_content)
  LinearLayout mNoContentLayout;

  @BindView(R.id.headImg)
  NetRoundImageView mHeadImg;

  @BindView(R.id.name)
  TextView mNickName;

  @BindView(R.id.tips)
  TextView mTips;

  @BindView(R.id.pull_layout)
  PullToRefreshLayout mPullLayout;

  @BindView(R.id.vip_logo)
  View mVipLogo;


  /**
   * Profile drawn in the header; while it is null, init() returns without touching any view.
   */
  private InfoModel mUser;

  NoteAdapter mNoteAdapter;

  List<NoteModel> mNoteData;

  /**
   * Next database page for loadNextNote(); init() resets it to 1.
   */
  int mNotePage = 1;
  /**
   * Created with the activity on the main thread, so runnables posted to it run there;
   * requestUserInfo() uses it to get out of the network callback.
   */
  Handler mHandler = new Handler();


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mypage);
    ButterKnife.bind(this);

    // Lets the page content extend behind the status bar.
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    mTitleView = findViewById(R.id.titleview);
    mTitleView.setTitle("");
    mTitleView.setRightText("修改个人资料");
    mTitleView.setRightTextColor(R.color.bubble_text_color);
    // The first listener closes the page, the second opens InfoSettingActivity.
    mTitleView.setCLickListener((CommonTitleView.OnClickListener) () -> {
      finish();
    }, (CommonTitleView.OnClickListener) () -> {
      Intent intent = new Intent(this, InfoSettingActivity.class);
      startActivity(intent);
    });

    mTitleView.setTranslateBg(true);
    // The list is handed to the adapter here and afterwards only cleared and refilled, never
    // reassigned.
    mNoteData = new ArrayList<>();
    mNoteAdapter = new NoteAdapter(this, mNoteData, 1);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    mRecyleView.setLayoutManager(layoutManager);
    mRecyleView.setAdapter(mNoteAdapter);

    IntentFilter filter = new IntentFilter();
    filter.addAction("login");
    filter.addAction("logout");
    filter.addAction("modify_note");
    filter.addAction("add_note");
    filter.addAction("user_change");
    // Only broadcasts sent from inside this app are delivered; onDestroy() unregisters the
    // receiver.
    registerReceiver(mDataChangedBroad, filter,
        Context.RECEIVER_NOT_EXPORTED);
    // Must be set before init(), which does nothing while mUser is null.
    mUser = InfoModel.getUser(this);
    init();
  }


  /**
   * "logout" reruns init() with the already held mUser. "login" and "user_change" read the
   * stored user again first.
   */
  BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equalsIgnoreCase("login")) {
        mUser = InfoModel.getUser(MyPageActivity.this);
        init();
      } else if (intent.getAction().equalsIgnoreCase("user_change")) {
        mUser = InfoModel.getUser(MyPageActivity.this);
        init();
      } else if (intent.getAction().equalsIgnoreCase("logout")) {
        init();
      } else if (intent.getAction().equalsIgnoreCase("add_note")) {
        init();
      } else if (intent.getAction().equalsIgnoreCase("modify_note")) {
        // Updates matching notes in place by id instead of reloading; if several entries share the
        // id, each one is overwritten.
        NoteModel model = (NoteModel) intent.getSerializableExtra("data");

        for (NoteModel m : mNoteData) {
          if (model.getId() == m.getId()) {
            m.copyValue(model);
            mNoteAdapter.notifyDataSetChanged();
          }
        }
      }
    }
  };

  /**
   * Appends the next page of the stored user's notes, skipping action 2, and advances mNotePage
   * only when the page is non-empty. When isInit is false it also reports to the pull layout: 2
   * after an empty page, 0 otherwise. Example: with mNotePage 1 and a page of 3 notes, one with
   * action 2, two rows are added and mNotePage becomes 2.
   */
  private void loadNextNote(boolean isInit) {
    InfoModel user = InfoModel.getUser(this);
    List<NoteModel> notes = Database.getInstance(this).getNotesByPage(user.getUserId(), mNotePage);
    if (notes.size() == 0) {
      if (!isInit) {
        mPullLayout.loadmoreFinish(2);
      }
      return;
    }
    mNotePage++;
    for (NoteModel note : notes) {
      if (note.getAction() != 2) {
        mNoteData.add(note);
      }
    }

    if (!isInit) {
      mPullLayout.loadmoreFinish(0);
    }

    if (mNoteData.size() == 0) {
      mRecyleView.setVisibility(View.GONE);
      mNoContentLayout.setVisibility(View.VISIBLE);
    } else {
      mNoContentLayout.setVisibility(View.GONE);
      mRecyleView.setVisibility(View.VISIBLE);
    }
    mNoteAdapter.notifyDataSetChanged();
  }

  /**
   * Redraws the header from mUser and reloads all notes at once; pulling up and down is switched
   * off, so the list is not paged.
   */
  private void init() {
    if (mUser == null) {
      return;
    }
    LogUtils.d("showId === " + mUser.getShowId());

    // Sex 1 gets the woman placeholder, any other value the man one, shown until the real avatar
    // replaces it.
    if (mUser.getSex() == 1) {
      mHeadImg.setImageResource(R.drawable.woman_default);
    } else {
      mHeadImg.setImageResource(R.drawable.man_default);
    }
    // A bitmap already cached under the avatar URL is shown at once; otherwise the view loads the
    // URL itself.
    Object object = AlkLruCache.get(mUser.headImg);
    if (object != null) {
      Bitmap bitmap = (Bitmap) object;
      mHeadImg.setImageBitmap(bitmap);
    } else {
      mHeadImg.setImageURL(mUser.getHeadImg());
    }

    // Page and list are reset so a rerun after a broadcast does not append to stale rows.
    mNotePage = 1;
    mNoteData.clear();
    mPullLayout.setPullUpEnable(false);
    mPullLayout.setPullDownEnable(false);
    loadAllNote();
    if (mNoteData.size() == 0) {
      mNoContentLayout.setVisibility(View.VISIBLE);
      mRecyleView.setVisibility(View.GONE);
    } else {
      mNoContentLayout.setVisibility(View.GONE);
      mRecyleView.setVisibility(View.VISIBLE);
    }
    mNoteAdapter.setEnable(false);
    mNoteAdapter.notifyDataSetChanged();
    if (TextUtils.isEmpty(mUser.getTips())) {
      mTips.setText("美好一天，从喝水开始");
    } else {
      mTips.setText(mUser.getTips());
    }


    mNickName.setText(mUser.getNickname());
    mTips.setText("id:" + mUser.showId);

    // The badge follows Tools.isVip(), not a field of mUser.
    if (Tools.isVip(this)) {
      mVipLogo.setVisibility(View.VISIBLE);
    } else {
      mVipLogo.setVisibility(View.GONE);
    }
  }

  /**
   * Logged in means the stored user has a non-empty user id.
   */
  private boolean hasLogin() {
    return !TextUtils.isEmpty(InfoModel.getUser(this).getUserId());
  }


  /**
   * Replaces mNoteData with every note of the stored user, read again here rather than taken from
   * mUser. Notes with action 2, mood -2 or weather -2 are dropped, then the empty placeholder is
   * toggled. Example: 5 notes where one has mood -2 and another action 2 leave 3 rows.
   */
  private void loadAllNote() {
    InfoModel user = InfoModel.getUser(this);
    mNoteData.clear();
    List<NoteModel> notes = Database.getInstance(this).getAllNotes(user.getUserId());
    for (NoteModel note : notes) {
      if (note.getAction() != 2 && note.mood != -2 && note.weather != -2) {
        mNoteData.add(note);
      }
    }
    if (mNoteData.size() == 0) {
      mRecyleView.setVisibility(View.GONE);
      mNoContentLayout.setVisibility(View.VISIBLE);
    } else {
      mNoContentLayout.setVisibility(View.GONE);
      mRecyleView.setVisibility(View.VISIBLE);
    }
    mNoteAdapter.notifyDataSetChanged();
  }

  /**
   * Fetches the profile for userId from the server. A reply with state 0 replaces mUser with the
   * parsed data object and posts init() to mHandler so views are touched on the main thread.
   * Failures, other states and parse errors are only logged, leaving mUser unchanged.
   */
  public void requestUserInfo(String userId) {
    HashMap<String, Object> data = new HashMap<>();
    data.put("userId", userId);
    HttpManager.requestForm(this, "https://api.example/drinkwater/main/getUserInfo", data,
        new HttpRequester.Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            LogUtils.d("requestUserInfo failed : ");
            e.printStackTrace();
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            try {
              // The body can be read only once; this reads it whole.
              String result = response.body().string();
              LogUtils.d("requestUserInfo :success  " + result);
              JSONObject object = new JSONObject(result);
              int errcode = object.getInt("state");
              if (errcode == 0) {
                JSONObject dataObject = object.getJSONObject("data");
                Gson gson = new Gson();
                mUser = gson.fromJson(dataObject.toString(), InfoModel.class);
                mHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    init();
                  }
                });
              }
            } catch (Exception e) {
              LogUtils.d("requestUserInfo : ecepiton");
              e.printStackTrace();
            }
          }
        }, true);
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate(), so the receiver is not kept after the page is
    // gone.
    unregisterReceiver(mDataChangedBroad);
  }
}

/*
 * Settings screen that can launch the platform alarm ringtone picker and read its result.
 * showChooseRingTone starts the picker with request code 68, and onActivityResult reads the picked
 * URI, stopping when none comes back.
 */
package com.valbevio.drinkwater.activity;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;

public class SettingActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void showChooseRingTone(String path) {
        // Launch ringtone picker
        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // Sets the shared static flag to "other" before leaving for the picker, as
        // RingChooseActivity does in onCreate.
        Constants.LAST_ACTIVITY = "other";
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.setting_alarm));
        // A non-empty path is parsed as a URI so the picker opens with that sound already
        // highlighted; the default entry is offered either way.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(path));
        }
        startActivityForResult(intent, 68);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode alone, so any request that returns RESULT_OK runs this code. A
        // missing or null picked-URI extra ends the method early.
        switch (resultCode) {
            case RESULT_OK:
                Uri uri = null;
                if (data.hasExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)) {
                    uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                }
                if (uri == null) {
                    return;
                }
                RingtoneManager.getRingtone(this, uri).getTitle(this);
                uri.toString();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Constants.IS_IN_APP = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

}

/*
 * A bare activity that shows the live layout and keeps the running instance in a static field, set
 * on create and cleared on destroy, so other code can reach it while it exists.
 */
package com.valbevio.drinkwater.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valbevio.drinkwater.R;

public class DrinkLiveActivity extends Activity {

    public static DrinkLiveActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        System.out.println("DrinkLiveActivity => onCreate");
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("DrinkLiveActivity => onDestory");
        instance = null;
    }


}

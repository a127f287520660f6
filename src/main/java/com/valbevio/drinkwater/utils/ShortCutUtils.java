package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.valbevio.drinkwater.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ShortCutUtils {

    public static void setupShortcuts(Context context) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // 动态shortcut列表
        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();

        for(int i = 0; i < shortcutManager.getMaxShortcutCountPerActivity(); i ++){
            Intent intent = new Intent(context,MainActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("msg","透传消息");
        }


        // 更新shortcut
        shortcutManager.setDynamicShortcuts(shortcutInfoList);
    }
}

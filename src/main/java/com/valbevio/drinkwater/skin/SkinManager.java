/*
 * Keeps the available skins, the active one, and the observers to tell when it changes. init
 * registers the app's own resources, loads each skin package found in the skin folder and restores
 * the saved choice; it must run before the getters, which read the state it sets. Views fetch
 * colors and drawables by entry name through getColor and getDrawable, which look that name up in
 * the active skin's package. changeSkin swaps the active skin, notifies observers and saves its
 * package name.
 */
package com.valbevio.drinkwater.skin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkinManager {

    private static SkinManager mInstance = null;
    private Context mContext;
    private Skin mCurSkin;
    /**
     * Keyed by package name; insertion order keeps the app's own skin first in getAllSkin.
     */
    private Map<String, Skin> mResourceMap;
    private List<ISkinUpdate> skinObservers;

    public static SkinManager getInstance() {
        if (mInstance == null) {
            mInstance = new SkinManager();
        }
        return mInstance;
    }

    public List<Skin> getAllSkin() {
        List<Skin> mList
                = new ArrayList<>();
        for (String key : mResourceMap.keySet()) {
            mList.add(mResourceMap.get(key));
        }
        return mList;
    }

    public void init(Context context) {
        mContext = context;
        mResourceMap = new LinkedHashMap<>();
        skinObservers = new ArrayList<>();
        Skin mSkin = new Skin();
        mSkin.name = context.getResources().getString(R.string.app_name);
        mSkin.packageName = SystemUtils.getPackageName(context);
        mSkin.resources = context.getResources();
        // The app's own resources act as the default skin and as the fallback when the saved one
        // is gone.
        mResourceMap.put(mSkin.packageName, mSkin);
        // Set before the try, so a failure while loading skins still leaves a usable current skin.
        mCurSkin = mSkin;
        try {
            File mFile = new File(Constants.SKIN_PATH);
            if (mFile.exists()) {
                File[] mFiles = mFile.listFiles();
                // Each file in the folder is treated as a skin package; loadSkin catches its own
                // failures, so one bad file does not end the loop.
                for (File mF : mFiles) {
                    loadSkin(mContext, mF.getAbsolutePath());
                }
            }
            // The saved value is a package name written by changeSkin, so it matches the map's
            // keys.
            String skinName = DataShare.getStringValue("skin_name");
            if (TextUtils.isEmpty(skinName)) {
                mCurSkin = mSkin;
            } else {
                mCurSkin = mResourceMap.get(skinName);
                // saved skin is no longer installed
                if (mCurSkin == null) {
                    mCurSkin = mSkin;
                }
            }
            LogUtils.d("AleckSkin curSkin = " + mCurSkin +
                    ",skinName = " + skinName);
        } catch (Exception e) {
        }
    }

    public int getColor(String name) {
        // The lookup is by name and type inside the skin's own package, so a skin overrides a
        // resource by using the same entry name as the app; a name it lacks yields identifier 0,
        // and getColor then throws.
        int identifier = getResources().getIdentifier(name, "color",
                getSkinPackageName());
        int color = getResources().getColor(identifier);
        return color;
    }

    public Drawable getDrawable(String name) {
        int identifier = getResources().getIdentifier(name, "drawable",
                getSkinPackageName());
        return getResources().getDrawable(identifier);
    }

    /**
     * Returns false only when building or reading the skin's Resources throws.
     */
    public boolean loadSkin(Context context, String skinPth) {
        try {
            new File(skinPth).getName();
            // The archive's own package name becomes the skin's map key and the package used for
            // identifier lookups.
            String packageName = context.getPackageManager().getPackageArchiveInfo(skinPth,
                    PackageManager.GET_ACTIVITIES).packageName;
            try {
                // addAssetPath is reached by reflection on a fresh AssetManager, pointing it at
                // the archive file.
                AssetManager mAssetManager = AssetManager.class.newInstance();
                Method mAddAssetPathMethod = mAssetManager.getClass().getMethod("addAssetPath", String.class);
                mAddAssetPathMethod.invoke(mAssetManager, skinPth);
                Resources mSuperResource = context.getResources();
                // Reusing the app's display metrics and configuration makes the skin resolve
                // densities and qualifiers as the app does.
                Resources mSkinResource = new Resources(mAssetManager, mSuperResource.getDisplayMetrics(),
                        mSuperResource.getConfiguration());
                Skin mSkin = new Skin();
                mSkin.name = mSkinResource.getString(mSkinResource.getIdentifier("app_name", "string",
                        packageName));
                mSkin.packageName = packageName;
                mSkin.resources = mSkinResource;
                // A second archive with the same package name replaces the earlier entry.
                mResourceMap.put(mSkin.packageName, mSkin);
                LogUtils.d("apply ===  add new skin " + mSkin);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * An unknown package name changes nothing and notifies nobody, but the current skin's package
     * name is still saved.
     */
    public void changeSkin(String skinPackageName) {
        LogUtils.d("apply === changeSkin : " + mResourceMap.containsKey(skinPackageName));
        if (mResourceMap.containsKey(skinPackageName)) {
            mCurSkin = mResourceMap.get(skinPackageName);
            notifySkinUpdate();
        }
        DataShare.putValue("skin_name", mCurSkin.packageName);
    }

    public Resources getResources() {
        return mCurSkin.resources;
    }

    public String getSkinPackageName() {
        return mCurSkin.packageName;
    }

    public String getCurSkinName() {
        return mCurSkin.name;
    }

    /**
     * Duplicates are ignored, so an observer is notified once per change however often it
     * attaches.
     */
    public void attach(ISkinUpdate observer) {
        if (skinObservers == null) {
            skinObservers = new ArrayList<>();
        }
        if (skinObservers.contains(observer)) {
            return;
        }
        skinObservers.add(observer);
    }

    public void detach(ISkinUpdate observer) {
        if (skinObservers != null) {
            skinObservers.remove(observer);
        }
    }

    /**
     * Runs on the caller's thread and calls observers in attach order; the list is iterated
     * directly, so an observer that attaches or detaches inside onThemeUpdate changes it mid-loop.
     */
    public void notifySkinUpdate() {
        LogUtils.d("apply === notifySkinUpdate : " + skinObservers);
        if (skinObservers == null) return;
        for (ISkinUpdate observer : skinObservers) {
            observer.onThemeUpdate();
        }
    }
}

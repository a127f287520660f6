package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.os.Environment;

public class PathUtils {
    public static String ROOT_PATH = "/drinkwater";
    public static Context context;

    /**
     * Must be called before getRootPath, which dereferences the stored context.
     */
    public static void init(Context context){
        PathUtils.context = context;
    }

    public static String getRootPath(){
        String cachePath;
        // Uses app-specific external storage when it is mounted or not removable, and the internal
        // cache otherwise.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())
                || Environment.isExternalStorageRemovable() == false) {
            cachePath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    public static String getPathByName(PathType pathType){
        // For example, PIC gives "<root>/PIC", since name() is the constant's own name.
        return getRootPath() + "/" + pathType.name();
    }


    public enum PathType{
        PIC("PIC"),MUSIC("MUSIC");

        PathType(String name){}
    }


}

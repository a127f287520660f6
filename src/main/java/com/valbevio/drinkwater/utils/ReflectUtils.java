package com.valbevio.drinkwater.utils;

import android.app.Application;
import android.content.Context;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * getDeclaredField sees only one class's own fields, so the walk up the superclasses also
     * finds inherited private fields. Returns null after Object.
     */
    public static Field findField(Class<?> startClazz, String fieldName) {
        Class<?> clazz = startClazz;
        while(clazz != null) {
            try {
                Field e = clazz.getDeclaredField(fieldName);
                if(e != null) {
                    e.setAccessible(true);
                    return e;
                }
            } catch (NoSuchFieldException ex) {
                // Expected for every class in the chain that lacks the field, so a lookup on a
                // subclass can print several traces.
                ex.printStackTrace();
            }

            clazz = clazz.getSuperclass();
        }

        return null;
    }

    /**
     * parameterTypes must match the declared types exactly; no widening or boxing is applied.
     */
    public static Method findMethod(Class<?> startClazz, String methodName, Class<?>... parameterTypes) {
        Class<?> clazz = startClazz;
        while(clazz != null) {
            try {
                Method e = clazz.getDeclaredMethod(methodName, parameterTypes);
                if(e != null) {
                    e.setAccessible(true);
                    return e;
                }
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            }

            clazz = clazz.getSuperclass();
        }

        return null;
    }

    public static void fix(Application application){
    }


    public static void dynamic_load(Context context) {
        try {
            Class<?> thisDexLoaderClass = Class
                    .forName("dalvik.system.DexClassLoader");
            // pathList is declared on the superclass of DexClassLoader, so the field is looked up
            // there.
            Class<?> baseDexLoaderClass = thisDexLoaderClass.getSuperclass();
            Field base_loaderfield = baseDexLoaderClass
                    .getDeclaredField("pathList");
            base_loaderfield.setAccessible(true);
            Class<?> pathListClass = Class.forName("dalvik.system.DexPathList");
            Field pathListField = pathListClass.getDeclaredField("dexElements");
            pathListField.setAccessible(true);
            ClassLoader myLoader = context.getClassLoader();
            ClassLoader myclassloader = myLoader;
            Object myDexPathList = base_loaderfield.get(myclassloader);
            Object baseArray = pathListField.get(myDexPathList);
            ClassLoader baseLoader = new DexClassLoader("",
                    null, context.getCacheDir().getAbsolutePath(), myclassloader);
            Object basePathList = base_loaderfield.get(baseLoader);
            Object baseDexPathList = pathListField.get(basePathList);
            int i = Array.getLength(baseArray);
            int j = Array.getLength(baseDexPathList);
            // Size of the combined element array, for example 3 + 1 = 4.
            int k = i + j;
            Class<?> clazz = baseArray.getClass();
            Class<?> componentType = clazz.getComponentType();
            Object MergedArray = Array.newInstance(componentType, k);
            // The context loader's elements are copied first, ahead of the new loader's, so
            // lookups try them first.
            System.arraycopy(baseArray, 0, MergedArray, 0, i);
            System.arraycopy(baseDexPathList, 0, MergedArray, i, j);
            pathListField.set(baseArray, MergedArray);
        } catch (Exception e) {
            // Any reflection failure is only printed and the method returns normally.
            e.printStackTrace();
        }
    }


}

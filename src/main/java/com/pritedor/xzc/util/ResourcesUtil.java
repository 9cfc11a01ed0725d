/*
 * Looks up resource ids by name at runtime instead of through compile-time R fields. Most getters
 * pass a resource type string to getResourcesId, which calls Resources.getIdentifier in the app's
 * own package and logs when the result is 0. The styleable getters read static fields of the
 * package's R$styleable class by reflection, and on failure return -1 or an empty array.
 */
package com.pritedor.xzc.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Description : Android res 资源文件读取工具类
 */
public final class ResourcesUtil {

    public static int getAnimId(Context context, String name) {
        return getResourcesId(context, "anim", name);
    }

    public static int getAttrId(Context context, String name) {
        return getResourcesId(context, "attr", name);
    }
    public static int getColorId(Context context, String name) {
        return getResourcesId(context, "color", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourcesId(context, "drawable", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourcesId(context, "layout", name);
    }

    private static int getResourcesId(Context context, String type, String name) {
        int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 when nothing matches; the 0 is logged and still returned, so
        // callers must check for it.
        if (resId == 0) {
            LogUtil.logE("资源文件读取不到！：" + name);
        }
        return resId;
    }

    public static int getStringId(Context context, String name) {
        return getResourcesId(context, "string", name);
    }

    public static int getStyleId(Context context, String name) {
        return getResourcesId(context, "style", name);
    }

    public static int getStyleableFieldId(Context context, String name) {
        try {
            // Styleable arrays and indexes cannot be reached through getIdentifier, so the
            // generated class is loaded by name; a package p.q gives class p.q.R$styleable.
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clazz.getField(name);
            return (Integer) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logE("资源文件读取不到！：" + name);
        }
        // -1 marks failure, since 0 is a valid styleable index.
        return -1;
    }

    public static int[] getStyleableId(Context context, String name) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clazz.getField(name);
            return (int[]) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logE("资源文件读取不到！：" + name);
        }
        // Returns an empty array on failure instead of null, so callers can pass it on without a
        // null check.
        return new int[0];
    }

    public static int getViewId(Context context, String name) {
        return getResourcesId(context, "id", name);
    }

}

/*
 * Lists mounted storage volume paths by calling StorageManager's getVolumePaths through
 * reflection; the method is looked up once in the constructor and reused for each query.
 */
package com.pt.util;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageList {
    private Context mContext;

    private StorageManager mStorageManager = null;

    private Method mMethodGetPaths = null;

    public StorageList(Context context) {
        mContext = context;

        if (mContext != null) {
            mStorageManager =
                    (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        }

        // If the lookup fails, mMethodGetPaths stays null and getVolumePaths returns an empty
        // array instead of throwing.
        try {
            // Use reflection to get String[] getVolumePaths()
            mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    public String[] getVolumePaths() {
        // No volumes are listed when the hidden method can't be found or called.
        String[] paths = {};
        if (mMethodGetPaths == null) {
            return paths;
        }
        try {
            // The reflective call has no receiver-independent form, so it uses the StorageManager
            // fetched in the constructor; an exception keeps the empty array.
            paths =
                    (String[]) (mMethodGetPaths.invoke(mStorageManager));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return paths;
    }
}

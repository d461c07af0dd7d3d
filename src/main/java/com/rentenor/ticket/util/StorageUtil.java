/*
 * Picks a main storage folder and any further ones once per process. The first available external
 * files folder becomes mainPath, and the rest become secondaryPaths.
 */
package com.rentenor.ticket.util;

import android.content.Context;

import com.rentenor.ticket.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the app may keep large files: the app's folder on the main external storage, and the
 * app's folders on other storage volumes.
 */
public final class StorageUtil {
    private static StorageUtil instance;

    public String mainPath;
    public List<String> secondaryPaths = new ArrayList<String>();
    public boolean useMainPath = true;

    public static synchronized StorageUtil getInstance() {
        if (instance == null) {
            instance = new StorageUtil(AppContext.appContext);
        }
        return instance;
    }

    private StorageUtil(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            // An entry is null when its volume is not available, so it is skipped and the next one
            // can become the main path.
            if (dir == null) {
                continue;
            }
            if (mainPath == null) {
                mainPath = dir.getAbsolutePath();
            } else {
                secondaryPaths.add(dir.getAbsolutePath());
            }
        }
        if (mainPath == null) {
            // With no external volume available, the internal files folder is used, so mainPath is
            // never null.
            mainPath = context.getFilesDir().getAbsolutePath();
        }
    }
}

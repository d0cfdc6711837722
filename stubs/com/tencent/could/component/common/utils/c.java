// Stand-in for a class of the Tencent OCR SDK (not served by any registry): the permission check
// that gates deleting old log files.
package com.tencent.could.component.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class c {
    public static final String a = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static boolean a(Context context, String permission) {
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

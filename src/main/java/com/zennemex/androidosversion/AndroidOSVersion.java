/*
 * Returns the device's user-visible Android release string.
 */
package com.zennemex.androidosversion;

import android.os.Build;

//获取Android OS版本
public class AndroidOSVersion {
    public String GetAndroidOSVersion() {
        return Build.VERSION.RELEASE;
    }
}

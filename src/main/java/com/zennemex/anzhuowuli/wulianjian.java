/*
 * Reports whether the device has neither a permanent menu key nor a hardware back key, taking the
 * activity it needs by reflection from the UnityPlayer class.
 */
package com.zennemex.anzhuowuli;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class wulianjian {
    private Activity _unityActivity;

    public boolean isHasMenuKey(){
        boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Only the case with both keys absent gives true; having either key gives false.
        if (!hasMenuKey&&!hasBackKey){
            return true;
        }
        return false;
    }
    Activity getActivity()
    {
        // The activity is looked up once and cached. On a reflection failure the exception is
        // swallowed, the field stays null, and the lookup runs again on the next call.
        if (_unityActivity == null)
        {
            try
            {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity)classtype.getDeclaredField("currentActivity").get(classtype);
            }
            catch (ClassNotFoundException e) { }
          catch (IllegalAccessException e) { }
          catch (NoSuchFieldException e) { }
        }
        return _unityActivity;
    }
}

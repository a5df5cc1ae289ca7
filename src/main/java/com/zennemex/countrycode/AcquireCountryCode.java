/*
 * Returns the country code from the current resource configuration's primary locale. The
 * configuration comes from the activity that is read by reflection from the UnityPlayer class.
 */
package com.zennemex.countrycode;

import android.app.Activity;

public class AcquireCountryCode {
    private Activity _unityActivity;
    public  String getCountryCode() {
        //判断国家
        return getActivity().getResources().getConfiguration().locale.getCountry();

    }

    private Activity getActivity() {
        // The activity is cached after the first successful lookup. If reflection fails, the
        // exception is swallowed and null is returned.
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

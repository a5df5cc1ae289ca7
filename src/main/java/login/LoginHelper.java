/*
 * Links a caller to the account login. An instance stores the Activity and registers the listener,
 * and miLogin starts the token request. The static callbacks let the login utilities pass results
 * on to that listener.
 */
package login;

import android.app.Activity;
import android.util.Log;

public class LoginHelper {
    private  Activity mContext;
    public LoginHelper(Activity context,LoginCallbackListener _loginCallbackListener) {
        Log.i("1111:", "init");
        this.mContext = context;
        loginCallbackListener = _loginCallbackListener;
    }
    /**
     * Shared by all instances and replaced by each construction; the static callbacks dereference
     * it, so a LoginHelper must exist before any result arrives.
     */
    public static LoginCallbackListener loginCallbackListener;

    public void miLogin(){
        Log.i("1111:", "miLogin");
        // init must come first, because getToken starts the request with the Activity stored here.
        XiaoMiLoginUtils.init(mContext);
       XiaoMiLoginUtils.getToken();
    }

    public void logout(int platform){
        Log.d("loginJni","logout:" + platform);
    }

    public static void loginCallback(String unionId,String nickname,String logoPath,int type){
        Log.i("logininfo:", unionId + ":" + nickname + ":" + logoPath + ":" + type);
        loginCallbackListener.loginCallback(unionId,nickname,logoPath,type);
    }

    public static void loginErrorJava(int errorCode){
        loginCallbackListener.loginError(errorCode);
    }
}

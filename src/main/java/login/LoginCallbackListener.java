/*
 * Receives the outcome of a login: the user's id, nickname and icon, or an error code.
 */
package login;

public interface LoginCallbackListener {
    public void loginCallback(String userId, String nickname, String logoPath, int type);
    public void loginError(int errorCode);
}

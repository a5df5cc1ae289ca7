/*
 * Holds the fixed app credentials and redirect address that the login requests read.
 */
package login;

public class Contants {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String  redirectUri= "http://www.app-studio.example/";
    public static final Long appId = 0L;
}

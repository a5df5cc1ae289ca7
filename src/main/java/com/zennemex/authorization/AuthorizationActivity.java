/*
 * Shows a consent screen before the game starts, with text and policy links taken from manifest
 * meta-data. If consent is already recorded in SharedPreferences, it starts the player activity at
 * once and closes. Otherwise the user must tick the check box and then press agree; that stores
 * the consent and starts the player activity. Pressing agree without the tick shakes the toggle
 * row, and refuse closes the screen. The `authorized` field carries the check box state from its
 * listener to the agree listener.
 */
package com.zennemex.authorization;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;

public class AuthorizationActivity extends Activity {

    /**
     * Stores the consent flag as an int, 1 or 0, in one of two SharedPreferences files chosen once
     * in the constructor.
     */
    public static class Record {
        private String key = "AIQI_Authorization_Record";
        private final SharedPreferences playerPrefs;

        public Record(Activity activity) {
            // Pick the SharedPreferences file the authorization record is stored in
            Context context = activity.getApplicationContext();
            String filteredAppName = context.getPackageName();
            String sharedPrefsName = filteredAppName + ".v2.playerprefs";
            String sharedPrefsFile = "/data/data/" + context.getPackageName() + "/shared_prefs/" + sharedPrefsName + ".xml";

            // If the v2 PlayerPrefs XML file exists, that file and a URL-encoded key are used.
            // Otherwise the preferences file named after the package is used with the plain key.
            if (new File(sharedPrefsFile).exists()) {
                playerPrefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);

                // Keys in the v2 PlayerPrefs file are URL-encoded
                try {
                    // URLEncoder leaves letters, digits and '_' unchanged, so the default key
                    // "AIQI_Authorization_Record" encodes to itself. Only a key with other
                    // characters would differ between the two files.
                    key = URLEncoder.encode(key, "utf-8");
                } catch (Exception e) {
                    Log.e("Unity", e.toString());
                }
            } else {
                playerPrefs = context.getSharedPreferences(filteredAppName, Context.MODE_PRIVATE);
            }
        }

        public void setAuthorization(boolean authorization){

            playerPrefs.edit().putInt(this.key, authorization ? 1 : 0).apply();
        }

        public boolean getAuthorization(){
            // A missing entry reads as 0, so consent defaults to false. Any stored value other
            // than 1 also counts as not authorized.
            return playerPrefs.getInt(this.key, 0) == 1;
        }

    }

    /**
     * This field is changed only by the check box listener. Its false default means a press on
     * agree before any tick triggers the shake.
     */
    private boolean authorized = false;
    private String privacy_policy_link;
    private String user_agreement_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);

        final Record record = new Record(this);
        // finish() only marks the activity to close, so the rest of onCreate still runs and builds
        // the views.
        if (record.getAuthorization()) {
            Intent intent = new Intent();
            intent.setClassName(AuthorizationActivity.this, "com.unity3d.player.UnityPlayerActivity");
            startActivity(intent);
            finish();
        }
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN);

        String content_text = "请您务必在使用本应用之前仔细阅读并理解《用户协议》及《隐私政策》。\n我们将严格遵守相关法律法规和隐私政策以保护您的个人信息，感谢您的信任。";
        int content_text_size = 16;

        try {
            // Values from this activity's manifest meta-data replace the defaults above. An absent
            // key, or no meta-data at all, keeps the default; a link then falls back to the vendor's.
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                metaData = new Bundle();
            }

            content_text = metaData.getString("content_text", content_text);
            // The size is applied in SP units below, so the default 16 means 16sp.
            content_text_size = metaData.getInt("content_text_size", content_text_size);
            privacy_policy_link = metaData.getString("privacy_policy_link", "https://www.vendor.example");
            user_agreement_link = metaData.getString("user_agreement_link", "https://www.vendor.example");
        } catch (PackageManager.NameNotFoundException e) {
            privacy_policy_link = "https://www.vendor.example";
            user_agreement_link = "https://www.vendor.example";
            e.printStackTrace();
        }

        final TextView contentView = findViewById(R.id.authorization_activity_content);
        final LinearLayout toggle = findViewById(R.id.authorization_activity_toggle);
        final CheckBox check_box = findViewById(R.id.authorization_activity_toggle_check);
        final TextView privacyLinkView = findViewById(R.id.authorization_activity_toggle_link1);
        final TextView userAgreementLinkView = findViewById(R.id.authorization_activity_toggle_link2);
        final Button refuseButton = findViewById(R.id.authorization_activity_refuse_button);
        final Button agreeButton = findViewById(R.id.authorization_activity_agree_button);

        contentView.setText(content_text);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, content_text_size);

        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box is read on click, so the field always matches the box's state
                // after each tap.
                authorized = check_box.isChecked();
            }
        });

        privacyLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(privacy_policy_link);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        userAgreementLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(user_agreement_link);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved before the player activity starts. On the next launch, the
                // check in onCreate then skips this screen.
                if (authorized) {

                    record.setAuthorization(true);

                    Intent intent = new Intent();
                    intent.setClassName(AuthorizationActivity.this, "com.unity3d.player.UnityPlayerActivity");
                    startActivity(intent);
                    finish();
                } else {
                    // The translationX keyframes swing the row 10 pixels left and right three
                    // times, then return it to 0 over 500 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(toggle, "translationX",
                            0, -10, 10, -10, 10, -10, 10, 0);
                    animator.setDuration(500);
                    animator.start();
                }
            }
        });
    }
}

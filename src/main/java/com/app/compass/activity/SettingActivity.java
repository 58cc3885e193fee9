/*
 * Settings screen that shows the app version, opens the privacy policy page and hosts two native
 * banner ads, a small one at the top and a big one at the bottom. All setup happens in initViews,
 * and initData does nothing. The back arrow closes the screen, but only after the "insert_setting"
 * interstitial placement has run its callback, so leaving this screen always passes through
 * ADAdapter. The right header button is hidden here, just as the left one is hidden on the main
 * screen.
 */
package com.app.compass.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.digital.compass.smart.fortafg.ADAdapter;
import com.digital.compass.smart.fortafg.ADSize;
import com.digital.compass.smart.fortafg.R;

import app.base.BaseActivity;
import core.function.callback.Callback;

public class SettingActivity extends BaseActivity {
    
    public TextView versionText;
    public TextView titleText;
    public LinearLayout adLayout;


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        titleText = findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.setting));

        findViewById(R.id.img_right).setVisibility(View.GONE);
        // finish runs inside the callback that runs after the ad, not directly on click.
        findViewById(R.id.img_left).setOnClickListener(v -> {
            ADAdapter.showThenDoSth("insert_setting", new Callback() {
                @Override
                public Object invoke() {
                    finish();
                    return null;
                }
            });

        });
        versionText = findViewById(R.id.tv_version);
        PackageInfo packageInfo;
        // Reads this app's own package info. On an exception the stack trace is printed and
        // packageInfo is set to null.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        // Shows "V" in front of versionName; for example, versionName 1.2.0 is shown as V1.2.0.
        versionText.setText("V" + packageInfo.versionName);
        findViewById(R.id.rel_policy).setOnClickListener(v -> {
            Uri uri = Uri.parse("https://docs.example/privacy-policy");
            // ACTION_VIEW with an https Uri hands the page to whichever installed app handles web
            // links.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });



        adLayout = findViewById(R.id.ll_ad);
        ADAdapter.loadBanner("native_setting_top", ADSize.SMALL, adLayout);
        // The second banner uses ADSize.BIG in its own layout, under a separate placement name.
        final LinearLayout adLayout2 = findViewById(R.id.ll_ad2);
        ADAdapter.loadBanner("native_setting_bottom", ADSize.BIG, adLayout2);
    }

    @Override
    public void initData() {

    }


}

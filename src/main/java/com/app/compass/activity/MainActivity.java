/*
 * Compass screen that reads the orientation sensor and rotates a CompassView by the reported
 * heading. CompassView reports back direction and degree strings, which this activity shows in two
 * text views. The activity registers as sensor listener in onResume and unregisters in onPause and
 * onStop. Button taps and returning from another activity can trigger an interstitial ad, a rating
 * dialog or an exit dialog, and a banner ad is loaded into the top layout.
 */
package com.app.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.compass.view.CompassView;
import com.applib.ratedialog.RatingBar;
import com.digital.compass.smart.fortafg.ADAdapter;
import com.digital.compass.smart.fortafg.ADSize;
import com.digital.compass.smart.fortafg.R;
import com.flurry.android.FlurryConfig;

import app.base.BaseActivity;
import app.dialog.ExitDialog;
import app.dialog.NotSupportedDialog;
import app.main.ExitHostActivity;
import app.ui.RateListener;
import app.ui.RateDialog;
import core.function.callback.Callback;

public class MainActivity extends BaseActivity implements SensorEventListener, CompassView.CompassViewListener {

    public SensorManager sensorManager;
    public Sensor sensor;
    public CompassView compassView;
    public TextView degreeText, directionText;
    public LinearLayout adLayout;


    //上次角度
    public float lastDegree = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        findViewById(R.id.img_left).setVisibility(View.GONE);
        // The right header button opens SettingActivity only from the callback that runs after the
        // interstitial placement "insert_main".
        findViewById(R.id.img_right).setOnClickListener(v -> {

            ADAdapter.showThenDoSth("insert_main", new Callback() {
                @Override
                public Object invoke() {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                    return null;
                }
            });

        });
        degreeText = findViewById(R.id.tv_degree);
        directionText = findViewById(R.id.tv_direction);
        compassView = findViewById(R.id.compass_view);
        compassView.setCompassViewListener(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without an orientation sensor the NotSupportedDialog is shown, but the rest of setup
        // below still runs.
        if (sensor == null) {
            NotSupportedDialog notSupportedDialog = new NotSupportedDialog(this);
            notSupportedDialog.show();
        }
        
        adLayout = findViewById(R.id.ll_ad);
        ADAdapter.loadBanner("native_main_top", ADSize.SMALL, adLayout);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy changes are only logged; they do not affect the displayed heading.
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH: // 高
                Log.e("hlj", "accuracy===high==" + accuracy);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM: //正常
                Log.e("hlj", "accuracy===medium==" + accuracy);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW: // 低
                Log.e("hlj", "accuracy===low==" + accuracy);
                break;
            case SensorManager.SENSOR_STATUS_UNRELIABLE:  //不可靠
                Log.e("hlj", "accuracy===unreliable==" + accuracy);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI is a delivery rate meant for UI updates, which suits redrawing the
        // compass.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            //手机方向传感器
            float degree = event.values[0];
            // The view is redrawn only when the heading moves more than 1 degree from the last
            // accepted value: with lastDegree 10, a reading of 10.8 is ignored, while 11.5 rotates
            // the view and becomes the new lastDegree. Crossing north, 359.5 to 0.2, gives a
            // difference of 359.3 and also updates.
            if (Math.abs(lastDegree - degree) > 1) {
                compassView.setRotate(degree);
                lastDegree = degree;
            }
        }
    }

    @Override
    public void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The rating prompt appears only when the remote config flag "rate_star_key" is true; the
        // default is false.
        if(!FlurryConfig.getInstance().getBoolean("rate_star_key",false)) return;

        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("RateSP",0);
        boolean isRated = sharedPreferences.getBoolean("RATE_KEY",false);
        // Once RATE_KEY is stored as true, the dialog is never offered again.
        if(isRated) return;

        RateDialog rateDialog = new RateDialog(this, R.style.transparent_dialog);
        rateDialog.listener = new RateListener(this);
        RatingBar ratingBar = rateDialog.ratingBar;
        if(ratingBar != null){
            ratingBar.setRating(0f);
        }
        // RATE_KEY is written only when this call shows the dialog, so the user is asked at most
        // once.
        if(!rateDialog.isShowing()){
            rateDialog.show();
            //记录状态
            sharedPreferences.edit()
                    .putBoolean("RATE_KEY",true)
                    .apply();
        }
    }

    /**
     * 退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens an exit dialog instead of closing the screen, and returning true consumes the
        // key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.listener = new ExitHostActivity(this);
            exitDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCompassChanged(String direction, String degree) {
        // Called by CompassView with strings it has already formatted.
        degreeText.setText(degree);
        directionText.setText(direction);
    }
}

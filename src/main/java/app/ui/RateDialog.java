/*
 * Rating dialog that builds itself entirely in its constructor: it inflates dialog_rate, sets the
 * rating bar to 0, and closes on either a rating change or a tap on img_cancel. The container is
 * then sized to 95% of the screen width. The dialog never reads its listener field; getListener
 * only hands it back, and it is null until assigned.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applib.ratedialog.RatingBar;

import app.resources.Layouts;

public class RateDialog extends Dialog {

    public RateListener listener;

    public LinearLayout container;

    public RatingBar ratingBar;


    public RateDialog(Context context, int theme) {
        super(context, theme);
        setContentView(Layouts.dialog_rate);

        container = findViewById(ViewIds.ll_rate_dialog);

        ratingBar = findViewById(ViewIds.rating_bar);
        ratingBar.setClickable(true);
        ratingBar.setRating(0);
        ratingBar.setScrollable(false);

        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(RatingBar ratingBar, float rating, boolean fromTouch) {
                // Any change closes the dialog, whatever the rating value and whether or not it
                // came from touch.
                RateDialog.this.cancel();
            }
        });

        findViewById(ViewIds.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateDialog.this.cancel();
            }
        });

        // 设置宽度
        double d = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel-wide display gives 1026.0, which the int cast below truncates to
        // 1026.
        d *= 0.95;
        int w = (int) d;
        // FrameLayout params are tried first; if a ClassCastException is thrown, the same width
        // goes on as LinearLayout params instead. Height stays WRAP_CONTENT either way.
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
        } catch (ClassCastException e) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
        }

    }

    /**
     * Returns whatever listener is stored, which is null if none was ever assigned.
     */
    public static RateListener getListener(RateDialog dialog) {
        return dialog.listener;
    }
}

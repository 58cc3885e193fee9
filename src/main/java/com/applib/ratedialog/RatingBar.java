/*
 * Builds five two-image stars in a row and shows a rating by setting each star's image levels: the
 * filled image grows with the rating and the empty image shrinks. A touch maps its x position to
 * the first star whose right edge it does not pass, and reports that whole count only when it
 * differs from the current rating.
 */
package com.applib.ratedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.ui.DualImageView;

import com.digital.compass.smart.fortafg.R;

/**
 * A row of five stars; a touch picks a whole number of stars.
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(RatingBar ratingBar, float rating, boolean fromUser);
    }

    public static final int STARS = 5;

    public float rating;
    public boolean scrollable = true;
    public OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 40dp per star, converted to pixels with the display density.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            DualImageView star = new DualImageView(context, i, size, size, size / 8);
            star.setLeftImage(context.getDrawable(R.drawable.star_filled));
            star.setRightImage(context.getDrawable(R.drawable.star_empty));
            addView(star);
        }
    }

    /** Fills whole stars and the part of the next: 2.5 fills two stars and half the third. */
    public void setRating(float rating) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            // Clamping rating minus the star index to 0..1 gives each star's fill: for 3.2, stars
            // 0 to 2 get the full level, star 3 gets 0.2 of MAX_LEVEL and star 4 gets none.
            int level = (int) (Math.max(0f, Math.min(1f, rating - i)) * DualImageView.MAX_LEVEL);
            DualImageView star = (DualImageView) getChildAt(i);
            star.leftImage.setImageLevel(level);
            star.rightImage.setImageLevel(DualImageView.MAX_LEVEL - level);
        }
    }

    /** Whether a rating follows a finger that moves along the stars. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off, moves are swallowed, so only presses and releases change the rating.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scrollable) {
            return true;
        }
        int star = 0;
        // Stops at the last star, so a touch past the row still picks five and a touch before the
        // first star picks one.
        while (star < getChildCount() - 1 && event.getX() > getChildAt(star).getRight()) {
            star++;
        }
        float picked = star + 1;
        if (picked != rating) {
            setRating(picked);
            if (listener != null) {
                listener.onRatingChange(this, picked, true);
            }
        }
        return true;
    }
}

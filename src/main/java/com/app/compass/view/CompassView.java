/*
 * Draws a circular dial rotated by the last heading given to setRotate, and on each call tells its
 * listener the compass point and the whole degrees. setRotate stores the angle and invalidates the
 * view, so onDraw repaints later with the new rotation.
 */
package com.app.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass dial that turns with the phone's heading.
 */
public class CompassView extends View {

    public interface CompassViewListener {
        void onCompassChanged(String direction, String degree);
    }

    /** Eight points of 45 degrees each, north centred on 0. */
    public static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public CompassViewListener listener;
    public float degree;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompassViewListener(CompassViewListener listener) {
        this.listener = listener;
    }

    /** Turns the dial by the heading and reports the direction and the whole degrees. */
    public void setRotate(float degree) {
        this.degree = degree;
        invalidate();
        // Rounding to the nearest 45 degrees picks the point: 100 gives 2.2, rounded to 2, which
        // is E; 350 gives 7.8, rounded to 8, which modulo 8 wraps back to N. The degree text is
        // truncated, so 359.9 shows 359°.
        listener.onCompassChanged(DIRECTIONS[Math.round(degree / 45f) % 8], (int) degree + "°");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float radius = Math.min(x, y) * 0.9f;
        // The dial turns against the heading, so its north mark keeps to the north.
        canvas.rotate(-degree, x, y);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 20);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, y, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // The red dot sits above the centre at 80% of the radius and is drawn in the rotated
        // frame, so it marks the dial's north.
        canvas.drawCircle(x, y - radius * 0.8f, radius / 8, paint);
    }
}

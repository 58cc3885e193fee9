/*
 * Two ImageViews stacked in one RelativeLayout, each showing its drawable wrapped in a horizontal
 * ClipDrawable: the left one is anchored at the start edge, the right one at the end edge. The
 * image level on each ImageView sets how much of its drawable shows, from 0 (nothing) to MAX_LEVEL
 * (all), so changing the two levels reveals one image over the other. The constructor stores the
 * position as the view tag and applies the padding and size.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DualImageView extends RelativeLayout {
	public ImageView leftImage;
	public ImageView rightImage;

	public int width = 0;
	public int height = 0;
	// ClipDrawable.MAX_LEVEL, which Android keeps private
	public static final int MAX_LEVEL = 10000;
	
	public DualImageView(Context context, int position, int width, int height, int padding) {
		super(context);
		this.width = width;
		this.height = height;
		setTag(position);
		setPadding(padding, padding, padding, padding);
		
		// A width or height of 0 means WRAP_CONTENT; one params object serves both children, and
		// since neither gets layout rules they overlap at the same spot. Example: width 300,
		// height 0 gives 300 wide by WRAP_CONTENT high.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.width == 0 ? LayoutParams.WRAP_CONTENT : this.width, this.height == 0 ? LayoutParams.WRAP_CONTENT : this.height);
		this.leftImage = new ImageView(getContext());
		this.leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(leftImage, layoutParams);
		this.rightImage = new ImageView(getContext());
		this.rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(rightImage, layoutParams);

		resetLevels();
	}

	/**
	 * Start state: left image fully clipped, right image fully shown. ImageView keeps the level
	 * and applies it to drawables set later, so this holds even before setLeftImage or
	 * setRightImage is called.
	 */
	public void resetLevels(){
		this.leftImage.setImageLevel(0);
		this.rightImage.setImageLevel(MAX_LEVEL);
	}
	
	public void setRightImage(Drawable image) {
		// A drawable without a constant state is ignored and the current image stays; otherwise a
		// new Drawable from that state is wrapped, so the ClipDrawable does not hold the caller's
		// instance.
		if (image.getConstantState() == null) return;
		ClipDrawable drawable = new ClipDrawable(image.getConstantState().newDrawable(), Gravity.END, ClipDrawable.HORIZONTAL);
		this.rightImage.setImageDrawable(drawable);
	}

	public void setLeftImage(Drawable image) {
		if (image.getConstantState() == null) return;
		// Gravity.START keeps the visible part at the leading edge: at level 2500 only the leading
		// quarter shows.
		ClipDrawable drawable = new ClipDrawable(image.getConstantState().newDrawable(), Gravity.START, ClipDrawable.HORIZONTAL);
		this.leftImage.setImageDrawable(drawable);
	}
}

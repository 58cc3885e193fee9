/*
 * Gives subclasses a template for titleless dialogs: they supply the layout, view setup, dim
 * amount and optional show and hide animations, and this class calls them in a fixed order. Hiding
 * waits for the hide animation before the dialog really closes.
 */
package app.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before content is set, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// Runs after setContentView, so subclasses can find their views.
		initViews();
		getWindow().setDimAmount(getDimAmount());
	}

	@Override
	public void show() {
		super.show();
		AnimatorSet animator = getShowAnimator();
		if (animator != null) {
			animator.start();
		}
	}

	@Override
	public void dismiss() {
		AnimatorSet animator = getHideAnimator();
		if (animator == null) {
			super.dismiss();
			return;
		}
		// Closes once the animation has played.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				BaseDialog.super.dismiss();
			}
		});
		animator.start();
	}

	public abstract int getLayoutId();

	public abstract void initViews();

	public abstract float getDimAmount();

	public abstract AnimatorSet getShowAnimator();

	public abstract AnimatorSet getHideAnimator();
}

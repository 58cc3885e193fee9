/*
 * Notice dialog on BaseDialog that inflates dialog_not_supprted, loads a small banner under the
 * native_not_support_dialog key into ll_ad, and gives BaseDialog null animators and a 0.9 dim
 * amount. It has no listener, and both of its buttons do nothing but cancel the dialog.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseDialog;
import com.digital.compass.smart.fortafg.ADAdapter;
import com.digital.compass.smart.fortafg.ADSize;
import com.digital.compass.smart.fortafg.R;

public class NotSupportedDialog extends BaseDialog {
	public TextView yesButton;  // 确定按钮
	public TextView noButton;
	public LinearLayout adContainer;
	

	public NotSupportedDialog(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_not_supprted;
	}

	@Override
	public void initViews() {
		adContainer = findViewById(R.id.ll_ad);
		yesButton = findViewById(R.id.tv_yes);
		noButton = findViewById(R.id.tv_no);
		ADAdapter.loadBanner("native_not_support_dialog", ADSize.SMALL, adContainer);
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Same action as the yes button, so which button the user taps gives the caller no
		// separate result.
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	@Override
	public AnimatorSet getShowAnimator() {
		return null;
	}

	@Override
	public AnimatorSet getHideAnimator() {
		return null;
	}

	@Override
	public float getDimAmount() {
		return 0.9F;
	}
}

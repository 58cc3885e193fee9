/*
 * Exit confirmation dialog built on BaseDialog: it inflates dialog_exit, wires two buttons and
 * asks ADAdapter to load a small banner into the ll_ad container. Both buttons cancel the dialog
 * first; the confirm button then finishes the host activity and the other calls onExitCancelled,
 * each only when a listener has been assigned. It hands BaseDialog null show and hide animators
 * and a dim amount of 0.9.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseDialog;
import app.main.ExitHostActivity;
import com.digital.compass.smart.fortafg.ADAdapter;
import com.digital.compass.smart.fortafg.ADSize;
import com.digital.compass.smart.fortafg.R;

public class ExitDialog extends BaseDialog {
    // 有2个按钮的监听起
    public interface ExitListener {
    }

    public TextView yesButton;  // 确定按钮
    public TextView noButton;
    public LinearLayout adContainer;

    // 监听器
    public ExitListener listener;

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit;
    }

    @Override
    public void initViews() {
        adContainer = findViewById(R.id.ll_ad);
        yesButton = findViewById(R.id.tv_yes);
        noButton = findViewById(R.id.tv_no);
        // Uses its own placement key, different from the one NotSupportedDialog passes, and
        // requests the small size into the container found just above.
        ADAdapter.loadBanner("native_exit_dialog", ADSize.SMALL, adContainer);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling comes first so the dialog closes even with no listener set; a set
                // listener must be an ExitHostActivity, because it is cast to reach that object's
                // activity field.
                cancel();
                if (listener != null) {
                    ((ExitHostActivity)listener).activity.finish();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as the confirm button: cancel, then notify through onExitCancelled
                // only when a listener was assigned, with the same ExitHostActivity cast.
                cancel();
                if (listener != null) {
                    ((ExitHostActivity)listener).onExitCancelled();
                }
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

/*
 * Places one centred column of spinner, message and reload button over whatever lies beneath, and
 * switches which of them shows through the private show() method, which also makes the overlay
 * visible. showContentView() is the only state that hides the whole overlay. The reload button
 * forwards taps to whatever ReloadListener is set at tap time, so a caller can set the listener
 * once and then switch states as its load goes on.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

/**
 * Covers a list while it loads or when loading failed; gone while the content shows. The error
 * states offer a reload button.
 */
public class CommonView extends FrameLayout {

    public interface ReloadListener {
        void onReload();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button reloadButton;
    private ReloadListener reloadListener;

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.common_view_background));
        // Being clickable, the overlay takes touches itself, so taps do not fall through to the
        // list underneath while it is shown.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        reloadButton = new Button(context);
        reloadButton.setText(R.string.common_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so it may be set before or after
                // construction; with none set a tap does nothing.
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        box.addView(progressBar);
        box.addView(messageView);
        box.addView(reloadButton);
        // The column wraps its children and is centred in the frame, so it sits in the middle
        // whatever size the overlay has.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * message is a string resource id, with 0 meaning no text; for example showLoadingView passes
     * (true, 0, false), so only the spinner shows.
     */
    private void show(boolean loading, int message, boolean reload) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(message == 0 ? GONE : VISIBLE);
        // Text is set only for a real id, since 0 names no string resource.
        if (message != 0) {
            messageView.setText(message);
        }
        reloadButton.setVisibility(reload ? VISIBLE : GONE);
    }

    public void showLoadingView() {
        show(true, 0, false);
    }

    public void showContentView() {
        setVisibility(GONE);
    }

    public void showErrorView() {
        show(false, R.string.common_error, true);
    }

    public void showNetErrorView() {
        show(false, R.string.common_net_error, true);
    }

    public void showServiceError() {
        show(false, R.string.common_service_error, true);
    }

    /**
     * showEmpty and showUnloginView pass false for reload, so these two states show their message
     * alone, with neither spinner nor button.
     */
    public void showEmpty() {
        show(false, R.string.common_empty, false);
    }

    public void showUnloginView() {
        show(false, R.string.common_unlogin, false);
    }
}

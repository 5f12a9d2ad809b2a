/*
 * Wraps every screen's layout in a shared frame with a title bar and keeps that bar's parts in
 * step with the screen. The view model is made by createViewModel before the base class's onCreate
 * runs. setContentView puts the screen's layout inside the frame, finds the bar's views, sends
 * menu clicks to onMenuItemSelected, and binds the screen's fields with ButterKnife. Subclasses
 * then shape the bar through the title, back, end-text and menu helpers. Page start and end are
 * reported from onResume and onPause.
 */
package com.lormevio.sports.fitness.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.activity.MVVMBaseActivity;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.umeng.analytics.MobclickAgent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: the layout goes below a title bar that stays hidden until a title is
 * set, its views are bound with ButterKnife, the view model comes from createViewModel, and each
 * screen reports itself to analytics under getPageName.
 */
public abstract class AbsMVVMBaseActivity extends MVVMBaseActivity<BasePresenter> {
    protected Toolbar toolbar;
    protected TextView toolbarEndView;
    private TextView toolbarTitleView;
    private Unbinder unbinder;

    protected abstract String getPageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate: if it were set any later, code that the base
        // onCreate runs would see a null viewModel.
        viewModel = createViewModel();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the frame takes no layout params from any parent; the
        // screen's own layout is then attached inside base_content.
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.base_content), true);
        super.setContentView(root);
        toolbar = root.findViewById(R.id.toolbar);
        toolbarTitleView = root.findViewById(R.id.toolbar_title);
        toolbarEndView = root.findViewById(R.id.toolbar_end_textview);
        // Menu clicks are passed to onMenuItemSelected, which subclasses override; the default
        // returns false, so the click is left unhandled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuItemSelected(item);
            }
        });
        // Binding comes after super.setContentView, so the fields annotated in subclasses find
        // views that are already in the window.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end are paired under getPageName, so it must give the same string on each
        // call, or the analytics pages won't match up.
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    protected void onDestroy() {
        // unbinder stays null if setContentView(int) was never called, for example when a screen
        // sets a View directly.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    protected void showTitleBar(boolean show) {
        toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        toolbarTitleView.setText(title);
        // Setting any title makes the title bar visible.
        showTitleBar(true);
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Shows a back arrow on the title bar that closes the screen.
     */
    protected void setBackEnabled(boolean enabled) {
        if (enabled) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            // mutate gives this icon its own drawable state, so the tint doesn't spread to other
            // users of the same resource.
            toolbar.getNavigationIcon().mutate().setTint(resolveColorAttr(R.attr.titleBarTextColor));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed rather than finish, so a screen's own back
                    // handling also applies to the arrow.
                    onBackPressed();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * The text at the end of the title bar; color -1 keeps the bar's text colour, icon null shows none.
     */
    protected void setToolbarEnd(Drawable icon, int color, int textSizeSp, String text) {
        // The end view is made visible here and nothing in this class hides it again.
        toolbarEndView.setVisibility(View.VISIBLE);
        toolbarEndView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (color != -1) {
            toolbarEndView.setTextColor(color);
        }
        // textSizeSp is read as scaled pixels, so it follows the user's font size setting.
        toolbarEndView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        toolbarEndView.setText(text);
    }

    protected void setRightClickListener(View.OnClickListener listener) {
        toolbarEndView.setOnClickListener(listener);
    }

    protected void inflateMenu(int menuRes) {
        toolbar.inflateMenu(menuRes);
        // The overflow icon is tinted to match the back arrow, and adding a menu also shows the
        // bar.
        toolbar.getOverflowIcon().mutate().setTint(resolveColorAttr(R.attr.titleBarTextColor));
        showTitleBar(true);
    }

    protected boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Lets the screen draw under the status bar.
     */
    protected void setTranslucentStatusBar(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Moves the title bar below a status bar that the screen draws under.
     */
    protected void setStatusBarHeight(int height) {
        // Only the top padding is replaced, so calling this twice with the same height gives the
        // same bar, not a taller one.
        toolbar.setPadding(toolbar.getPaddingLeft(), height, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }

    protected void applyExitTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void closePage() {
        finish();
        // overridePendingTransition has to come right after finish to replace the closing
        // animation with the fade.
        applyExitTransition();
    }
}

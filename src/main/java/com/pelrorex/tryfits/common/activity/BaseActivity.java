/*
 * Base for the app's activities: onCreate sets the layout from getLayoutId and then calls
 * initView, handleIntent, restoreState, initEvents and initData in that order. Between those hooks
 * it registers with the default EventBus, applies the status bar colour and creates the loading
 * dialog. An activity can opt into the shared ActivityStack, and onDestroy undoes each
 * registration made in onCreate. replaceFragment and handleBack both work on the support
 * FragmentManager back stack.
 */
package com.pelrorex.tryfits.common.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.fragment.BaseFragment;
import com.pelrorex.tryfits.common.utils.ActivityStack;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.widget.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    protected EventBus eventBus;
    protected int statusBarColor;
    protected boolean lightStatusBar;
    protected boolean statusBarEnabled;
    private ActivityStack activityManager;
    /**
     * Read only once, at the end of onCreate after initData, so it must be set before then, for
     * example in initView. A later change pushes nothing, and onDestroy then skips removal because
     * activityManager is still null.
     */
    private boolean managedByStack = false; //默认不添加到栈
    private static final String tag = "BaseActivity";
    private LoadingDialog loadingDialog = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();

        // register(this) here is paired with unregister(this) in onDestroy; keep the two together.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        // Logs the class name with the package prefix cut off. For package com.a.b and class
        // com.a.b.ui.Home it logs ".ui.Home".
        LogUtils.info(BaseActivity.tag,""+this.getComponentName().getClassName().replace(this.getPackageName(),""));

        this.statusBarEnabled = isStatusBarEnabled();
        this.lightStatusBar = isDefaultLightStatusBar();
        this.statusBarColor = getDefaultStatusBarColor();
        if (statusBarEnabled) {
            ScreenUtils.setStatusBarColor(this, statusBarColor, lightStatusBar);
        }
        // The dialog exists only from here on, so showLoading and hideLoading work from
        // handleIntent onward but not inside initView.
        loadingDialog = new LoadingDialog(this);
        handleIntent(getIntent());
        restoreState(savedInstanceState);
        initEvents();
        initData();

        if (managedByStack) {
            activityManager = ActivityStack.getInstance();
            activityManager.push(this);
        }
    }

    @ColorInt
    protected int getDefaultStatusBarColor() {
        return resolveColorAttr(R.attr.colorPrimaryDark);
    }


    /**
     * Follows references while resolving, so an attribute that points at a colour resource yields
     * the final ARGB value held in data.
     */
    @ColorInt
    protected int resolveColorAttr(int colorAttr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(colorAttr, typedValue, true);
        return typedValue.data;
    }

    protected boolean isStatusBarEnabled() {
        return false;
    }

    protected boolean isDefaultLightStatusBar() {
        return false;
    }

    protected boolean isLightStatusBar() {
        return lightStatusBar;
    }

    /**
     * Enables the colour and applies it at once with the current light flag. setLightStatusBar
     * only stores that flag, and the flag takes effect at the next call here or in
     * setStatusBarColorRes.
     */
    protected void setStatusBarColor(@ColorInt int i) {
        statusBarColor = i;
        statusBarEnabled = true;
        ScreenUtils.setStatusBarColor(this, statusBarColor, lightStatusBar);
    }

    protected void setStatusBarColorRes(@ColorRes int i) {
        statusBarColor = getResources().getColor(i);
        statusBarEnabled = true;
        ScreenUtils.setStatusBarColor(this, statusBarColor, lightStatusBar);
    }

    protected void setLightStatusBar(boolean flag) {
        this.lightStatusBar = flag;
    }

    protected void setManagedByStack(boolean isManageByStack) {
        managedByStack = isManageByStack;
    }

    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    protected void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected int getContainerId() {
        return 0;
    }

    /**
     * Each fragment goes on the back stack with its simple class name as both tag and entry name.
     * commitAllowingStateLoss lets the transaction run even after the activity state has been
     * saved.
     */
    protected void replaceFragment(BaseFragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * With two or more back stack entries the top one is popped; with one or none the activity
     * finishes. So the first fragment added through replaceFragment is never popped into an empty
     * container.
     */
    protected void handleBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        FontUtils.onActivityFinish(this);
        super.finish();
    }

    public void clearActivityStack(){
        if (activityManager != null && activityManager.size() > 0) {
            activityManager.finishAll();
        }
    }

    @Override
    protected void onDestroy() {

        if (managedByStack && activityManager != null && activityManager.size() > 0) {
            activityManager.remove(this);
        }
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    abstract protected void initView();

    protected void handleIntent(Intent intent) {

    }

    protected void restoreState(Bundle state) {

    }

    protected void initEvents() {

    }

    @Subscribe
    public void doNothing(String none) {

    }

    abstract protected void initData();

    @LayoutRes
    abstract protected int getLayoutId();


}

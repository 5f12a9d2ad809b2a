/*
 * Shows one image full screen: start puts the image path into the intent, and initData hands that
 * path to an ImagePreviewFragment placed in the page's container.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.ImagePreviewFragment;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

/**
 * One picture, full screen, to zoom and pan.
 */
public class ImageActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";

    @Override
    protected BasePresenter createViewModel() {
        // No view model: the page loads nothing itself, the fragment does all the work.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_layout;
    }

    @Override
    protected String getPageName() {
        return "图片预览页";
    }

    @Override
    protected void initData() {
        // replace swaps out whatever fragment is already in the container, and
        // commitAllowingStateLoss does not throw if the state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.image_container, ImagePreviewFragment.newInstance(getIntent().getStringExtra(EXTRA_IMAGE_PATH)))
                .commitAllowingStateLoss();
    }

    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        context.startActivity(intent);
    }
}

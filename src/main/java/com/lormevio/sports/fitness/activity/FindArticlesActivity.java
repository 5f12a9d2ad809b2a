/*
 * Hosts a FindArticlesFragment in its container and passes it the tag and name from the intent;
 * the name also becomes the title.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.FindArticlesFragment;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

/**
 * The articles of one tag, reached from an article's labels; the tag's name is the title.
 */
public class FindArticlesActivity extends AbsMVVMBaseActivity {

    @Override
    protected BasePresenter createViewModel() {
        // No view model; the fragment does the loading.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_articles;
    }

    @Override
    protected int getContainerId() {
        // Container into which replaceFragment puts the fragment.
        return R.id.find_articles_container;
    }

    @Override
    protected String getPageName() {
        return "文章标签页";
    }

    @Override
    protected void initData() {
        String name = getIntent().getStringExtra(FindArticlesFragment.ARTICLE_NAME);
        setTitleText(name);
        setBackEnabled(true);
        replaceFragment(FindArticlesFragment.newInstance(getIntent().getStringExtra(FindArticlesFragment.ARTICLE_TAG), name));
    }

    @Override
    public void onBackPressed() {
        // The back key goes through handleBack instead of the default finish.
        handleBack();
    }

    /**
     * Uses the fragment's own key constants, so the activity and the fragment read the same
     * extras.
     */
    public static void start(Context context, String tag, String name) {
        Intent intent = new Intent(context, FindArticlesActivity.class);
        intent.putExtra(FindArticlesFragment.ARTICLE_TAG, tag);
        intent.putExtra(FindArticlesFragment.ARTICLE_NAME, name);
        context.startActivity(intent);
    }
}

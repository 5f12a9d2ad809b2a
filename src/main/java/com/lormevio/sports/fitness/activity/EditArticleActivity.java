/*
 * Writes a new article or edits an existing one, depending on whether start was given an article
 * id. initData wires the toolbar publish button, the label search box and the view model's data,
 * error and loading streams. For an existing article it then asks the view model for the article,
 * and showArticle fills the fields from the result. Picking a cover only previews a local file
 * path, while picking a content image uploads it and inserts the returned URL into the text.
 * Publishing and draft saving both read the current fields and send them through the view model.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchTagData;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImageData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.EditArticleViewModel;
import com.pelrorex.tryfits.common.presenter.LabelSearchPresenter;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Writes an article, or edits the one whose id it is started with: a cover, a title, labels found
 * by a label search, and a text into which uploaded pictures go as markdown. It can be published,
 * or kept as a draft on the device.
 */
public class EditArticleActivity extends AbsMVVMBaseActivity {
    /**
     * Intent key shared by start, which writes it, and handleIntent, which reads it; a missing
     * value leaves articleId null, meaning a new article.
     */
    private static final String EXTRA_ARTICLE_ID = "ArticleId";
    /**
     * Request codes that let onActivityResult tell a cover pick from a content-image pick, since
     * both launch the same gallery intent.
     */
    private static final int REQUEST_COVER = 101;
    private static final int REQUEST_IMAGE = 102;

    @BindView(R.id.edit_article_cover)
    ImageView coverView;
    @BindView(R.id.edit_article_title)
    EditText titleEdit;
    @BindView(R.id.edit_article_content)
    EditText contentEdit;
    @BindView(R.id.edit_article_label)
    EditText labelEdit;
    @BindView(R.id.edit_article_labels)
    TextView labelsView;
    @BindView(R.id.edit_article_label_results)
    LinearLayout labelResults;

    /**
     * Created in initData and released in onDestroy; its results arrive on its own data stream,
     * not the view model's.
     */
    private LabelSearchPresenter labelSearch;
    /**
     * Null for a new article; it decides the screen title, which publish call is used and the id
     * sent with a draft.
     */
    private String articleId;
    /**
     * Local file path of a cover picked on this screen; publish sends this path, not coverUrl.
     */
    private String coverPath;
    /**
     * Remote cover URL of a loaded article; only the draft save sends it.
     */
    private String coverUrl;
    /**
     * Chosen labels in the order they were picked; the tap handler in showLabelResults keeps them
     * free of duplicates.
     */
    private final List<String> labels = new ArrayList<>();

    @Override
    protected BasePresenter createViewModel() {
        return new EditArticleViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_article;
    }

    @Override
    protected String getPageName() {
        return "编辑文章页";
    }

    @Override
    protected void handleIntent(Intent intent) {
        articleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
    }

    @Override
    protected void initData() {
        // Relies on handleIntent having already set articleId.
        setTitleText(getString(articleId == null ? R.string.edit_article_title_new : R.string.edit_article_title_edit));
        setBackEnabled(true);
        setToolbarEnd(null, -1, 15, getString(R.string.publish_submit));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        labelSearch = new LabelSearchPresenter(this);
        labelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves text starts a new search, and clearing the box removes the
                // old result rows.
                if (s.length() > 0) {
                    labelSearch.searchLabels(s.toString());
                } else {
                    labelResults.removeAllViews();
                }
            }
        });
        // The cast assumes every event from the label search carries a list of SearchTagData.
        addDisposable(labelSearch.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                showLabelResults((List<SearchTagData>) event.data);
            }
        }));
        // Events are told apart by requestId, and each branch casts event.data to the type that
        // request returns.
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                // Both publish variants, new and existing, end the same way: a toast, then the
                // screen closes.
                if (event.requestId == EditArticleViewModel.POST_ARTICLE || event.requestId == EditArticleViewModel.POST_ARTICLE_WITH_COVER) {
                    ToastUtils.show(EditArticleActivity.this, getString(R.string.publish_success));
                    finish();
                } else if (event.requestId == EditArticleViewModel.LOAD_ARTICLE_EDIT) {
                    showArticle((ArticleEditModel) event.data);
                } else if (event.requestId == EditArticleViewModel.UPLOAD_IMAGE) {
                    // The uploaded image goes in as markdown at the cursor; for a returned URL u
                    // the text "![](u)" and a newline are inserted.
                    contentEdit.getText().insert(contentEdit.getSelectionStart(), "![](" + ((ImageData) event.data).getUrl() + ")\n");
                } else if (event.requestId == EditArticleViewModel.SAVE_ARTICLE) {
                    // The draft result is shown as text; string concatenation turns a null into
                    // "null" rather than failing.
                    ToastUtils.show(EditArticleActivity.this, "" + event.data);
                }
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                ToastUtils.show(EditArticleActivity.this, "" + event.message);
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                setLoadingVisible(event.loading);
            }
        }));
        // Only an existing article is fetched; a new one starts with empty fields.
        if (articleId != null) {
            ((EditArticleViewModel) viewModel).loadArticleForEdit(articleId);
        }
    }

    @Override
    protected void onDestroy() {
        // The search presenter is released before the base class tears down the activity.
        labelSearch.release();
        super.onDestroy();
    }

    /**
     * Replaces the title, text and labels with the loaded values, and loads the cover through
     * Glide only when the article has a URL; a cover already picked on this screen stays in
     * coverPath.
     */
    private void showArticle(ArticleEditModel article) {
        titleEdit.setText(article.getTitle());
        contentEdit.setText(article.getContent());
        labels.clear();
        // A null label list leaves the article with no labels instead of failing in addAll.
        if (article.getLables() != null) {
            labels.addAll(article.getLables());
        }
        // Labels are joined with two spaces, so ["run", "yoga"] shows as "run  yoga".
        labelsView.setText(TextUtils.join("  ", labels));
        coverUrl = article.getCoverUrl();
        if (coverUrl != null) {
            Glide.with(this).load(coverUrl).into(coverView);
        }
    }

    /** Each label found is a row; a tap adds it to the article's labels. */
    private void showLabelResults(List<SearchTagData> tags) {
        labelResults.removeAllViews();
        for (final SearchTagData tag : tags) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_label_result, labelResults, false);
            row.setText(tag.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A label already chosen is not added twice, but the display is still
                    // refreshed.
                    if (!labels.contains(tag.getName())) {
                        labels.add(tag.getName());
                    }
                    labelsView.setText(TextUtils.join("  ", labels));
                    // Clearing the box fires afterTextChanged with empty text, which removes the
                    // result rows.
                    labelEdit.setText("");
                }
            });
            labelResults.addView(row);
        }
    }

    @OnClick(R.id.edit_article_cover)
    public void onPickCover() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_COVER);
    }

    @OnClick(R.id.edit_article_insert_image)
    public void onInsertImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE);
    }

    /**
     * Sends the draft with id -1 for a new article; an existing id must parse as a long.
     */
    @OnClick(R.id.edit_article_save)
    public void onSaveDraft() {
        ((EditArticleViewModel) viewModel).saveArticle(articleId == null ? -1 : Long.parseLong(articleId), coverUrl,
                titleEdit.getText().toString(), labels, contentEdit.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A cover pick resolves the content URI to a file path and decodes the whole file for the
        // preview, and a null path leaves the old preview in place; a content-image pick hands the
        // URI straight to the upload.
        if (requestCode == REQUEST_COVER) {
            coverPath = new CreateImageItemUtils(this).getImagePath(data.getData());
            if (coverPath != null) {
                coverView.setImageBitmap(BitmapFactory.decodeFile(coverPath));
            }
        } else if (requestCode == REQUEST_IMAGE) {
            ((EditArticleViewModel) viewModel).uploadImage(data.getData(), null);
        }
    }

    /**
     * The title and text go out as typed, with no checks here; a new article uses postArticle, and
     * an existing one uses postArticleWithCover with its id and the fixed value 1.
     */
    private void publish() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (articleId == null) {
            ((EditArticleViewModel) viewModel).postArticle(coverPath, title, labels, content);
        } else {
            ((EditArticleViewModel) viewModel).postArticleWithCover(articleId, coverPath, title, labels, content, 1);
        }
    }

    /**
     * Passing a null articleId opens the screen for a new article.
     */
    public static void start(Context context, String articleId) {
        Intent intent = new Intent(context, EditArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        context.startActivity(intent);
    }
}

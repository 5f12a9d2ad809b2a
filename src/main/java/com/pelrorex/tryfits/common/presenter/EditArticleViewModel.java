/*
 * Drives the article editor: publishing a new article, updating an existing one with an optional
 * cover, uploading inline images, loading an article for editing and saving a draft to the local
 * database. Each public method builds a Flowable.create source around one blocking call, runs it
 * on an io thread and reports through BasePresenter loading, data and error events tagged by a
 * type code. Network replies pass through handleResponse and produce a data event only when it
 * returns false; the local draft save skips that check. Cover images are read from disk inside the
 * source, so a read failure surfaces as the pipeline's error.
 */
package com.pelrorex.tryfits.common.presenter;

import android.app.Activity;
import android.net.Uri;

import com.pelrorex.tryfits.common.data.RequestDatas.ArticleEditRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImageData;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.db.AppDatabase;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscription;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class EditArticleViewModel extends BasePresenter {

    /**
     * Type codes are unique only within this class; the same action can carry another number
     * elsewhere, for example UPLOAD_IMAGE is 2 here but 3 in EditAnswerViewModel.
     */
    public static final int POST_ARTICLE = 0;

    public static final int POST_ARTICLE_WITH_COVER = 1;

    public static final int UPLOAD_IMAGE = 2;

    public static final int LOAD_ARTICLE_EDIT = 3;

    public static final int SAVE_ARTICLE = 4;


    private Activity activity;

    public EditArticleViewModel(Activity activity) {
        this.activity = activity;
    }

    public void postArticle(final String coverPath, final String subject, final List<String> tags, final String mContent) {
        // The loading-start event is emitted from the io thread, because doOnSubscribe sits above
        // subscribeOn; results and errors are observed on the main thread.
        addDisposable(buildPostArticleObservable(coverPath, subject, tags, mContent)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(POST_ARTICLE, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<Void> t) -> {
                    if (!handleResponse(POST_ARTICLE, t, activity)) {
                        // The data event carries the whole response, not its data field.
                        emitDataEvent(new DataEvent(POST_ARTICLE, t));
                    }
                    emitLoadingEvent(new LoadingEvent(POST_ARTICLE, false));
                }, (Throwable t) -> {
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(POST_ARTICLE, false));
                    emitErrorEvent(new ErrorEvent(POST_ARTICLE, "发布失败"));
                }));
    }

    private Flowable<AbsResponse<Void>> buildPostArticleObservable(String coverPath, String subject, List<String> tags, String mContent) {
        return Flowable.create((FlowableEmitter<AbsResponse<Void>> t) -> {
            // Without a cover path the article is posted with a null image. With one, the file is
            // read first, and an IOException from reading or posting is forwarded as the error, so
            // no response is emitted.
            if (coverPath == null) {
                t.onNext(ApiClient.getInstance(activity).postArticle(null, subject, tags, mContent));
                t.onComplete();
            } else {
                byte[] image;
                try {
                    image = FileUtils.getBytesFromFile(coverPath, activity);
                    t.onNext(ApiClient.getInstance(activity).postArticle(image, subject, tags, mContent));
                    t.onComplete();
                } catch (IOException e) {
                    t.onError(e);
                }
            }
        }, BackpressureStrategy.ERROR);
    }


    public void postArticleWithCover(final String articleId, final String coverPath, final String subject, final List<String> tags, final String mContent, final int status) {
        addDisposable(buildPostArticleWithCoverObservable(articleId, coverPath, subject, tags, mContent, status)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(POST_ARTICLE_WITH_COVER, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<Void> t) -> {
                    if (!handleResponse(POST_ARTICLE_WITH_COVER, t, activity)) {
                        // The payload is the Void-typed data, so the event only signals success.
                        emitDataEvent(new DataEvent(POST_ARTICLE_WITH_COVER, t.data));
                    }
                    emitLoadingEvent(new LoadingEvent(POST_ARTICLE_WITH_COVER, false));
                }, (Throwable t) -> {
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(POST_ARTICLE_WITH_COVER, false));
                    emitErrorEvent(new ErrorEvent(POST_ARTICLE_WITH_COVER, "发布失败"));
                }));
    }

    private Flowable<AbsResponse<Void>> buildPostArticleWithCoverObservable(String articleId, String coverPath, String subject, List<String> tags, String mContent, int status) {
        return Flowable.create((FlowableEmitter<AbsResponse<Void>> t) -> {
            // Stays null when there is no cover, so updateArticle is sent without image bytes.
            byte[] image = null;
            if (coverPath != null) {
                try {
                    image = FileUtils.getBytesFromFile(coverPath, activity);
                } catch (IOException e) {
                    t.onError(e);
                    // Returning after onError keeps the update call from running once the stream
                    // has failed.
                    return;
                }
            }

            // status is forwarded unchanged; exceptions thrown by the call are routed to onError
            // by Flowable.create.
            t.onNext(ApiClient.getInstance(activity).updateArticle(articleId, image, subject, tags, mContent, status));
            t.onComplete();
        }, BackpressureStrategy.ERROR);
    }

    public void uploadImage(Uri uri, String imagePath) {
        // doOnSubscribe sits below subscribeOn, so the loading-start event fires on the caller's
        // thread; observeOn(io) keeps the blocking upload in the consumer off the main thread.
        addDisposable(readImageBytes(uri, imagePath)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(UPLOAD_IMAGE, true)))
                .subscribe((byte[] bytes) -> {
                    // Blocking upload with the stored token; an exception here, or a failed cast
                    // of response.data, goes to the error consumer through the subscriber.
                    AbsResponse response = ApiClient.getInstance(activity).uploadSource(activity, AppInfo.getInstance().getToken(), 11, bytes);

                    if (!handleResponse(UPLOAD_IMAGE, response, activity)) {
                        String sourceUrl = ((SourceResponse) response.data).getSourceUrl();
                        // The event pairs the returned URL with the bytes and is emitted from an
                        // io thread.
                        emitDataEvent(new DataEvent(UPLOAD_IMAGE, new ImageData(sourceUrl, bytes)));
                    }
                    emitLoadingEvent(new LoadingEvent(UPLOAD_IMAGE, false));
                }, (Throwable t) -> {
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(UPLOAD_IMAGE, false));
                    emitErrorEvent(new ErrorEvent(UPLOAD_IMAGE, "图片上传失败!"));
                }));
    }

    private Flowable<byte[]> readImageBytes(Uri uri, String imagePath) {
        return Flowable.create((FlowableEmitter<byte[]> t) -> {
            try {
                // An explicit imagePath takes precedence; only a null one is resolved from uri
                // through CreateImageItemUtils.
                byte[] imageData = FileUtils.getBytesFromFile(imagePath != null ? imagePath : new CreateImageItemUtils(activity).getImagePath(uri), activity);

                if (imageData != null) {
                    t.onNext(imageData);
                    t.onComplete();
                } else {
                    // A null read is turned into an error, since RxJava 2 rejects null items.
                    t.onError(new Throwable("读取文件失败!"));
                    LogUtils.e("EditArticleViewModel articleImgObservable FileUtils.getBytesFromFile fail ");
                }
            } catch (FileNotFoundException e) {
                // Both branches forward the exception unchanged to the image-upload error
                // consumer.
                t.onError(e);
            } catch (IOException e) {
                t.onError(e);
            }
        }, BackpressureStrategy.ERROR);

    }

    public void loadArticleForEdit(String articleId) {
        ArticleEditRequest request = new ArticleEditRequest(articleId);
        addDisposable(buildLoadArticleObservable(request)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(LOAD_ARTICLE_EDIT, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AbsResponse<ArticleEditModel> t) -> {
                    // Data is emitted only when handleResponse returns false; the loading-stop
                    // event follows either way, and any failure sends the load-failed error event
                    // instead.
                    if (!handleResponse(LOAD_ARTICLE_EDIT, t, activity)) {
                        emitDataEvent(new DataEvent(LOAD_ARTICLE_EDIT, t.data));
                    }
                    emitLoadingEvent(new LoadingEvent(LOAD_ARTICLE_EDIT, false));
                }, (Throwable t) -> {
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(LOAD_ARTICLE_EDIT, false));
                    emitErrorEvent(new ErrorEvent(LOAD_ARTICLE_EDIT, "加载失败"));
                }));
    }

    private Flowable<AbsResponse<ArticleEditModel>> buildLoadArticleObservable(ArticleEditRequest request) {
        return Flowable.create((FlowableEmitter<AbsResponse<ArticleEditModel>> t) -> {
            t.onNext(ApiClient.getInstance(activity).getArticleEdit(request));
            t.onComplete();
        }, BackpressureStrategy.ERROR);
    }

    public void saveArticle(long articleId, String coverUrl, String title, List<String> labels, String content) {
        ArticleEditModel articleEditModel = new ArticleEditModel();

        // -1 means no id: saveArticle(-1, ...) leaves the model's id unset, while saveArticle(42,
        // ...) stores id 42 before the draft is written.
        if (articleId != -1) {
            articleEditModel.setId(articleId);
        }
        articleEditModel.setCoverUrl(coverUrl);
        articleEditModel.setTitle(title);
        articleEditModel.setLables(labels);
        articleEditModel.setContent(content);

        addDisposable(saveArticleLocally(articleEditModel)
                .doOnSubscribe((Subscription t) -> emitLoadingEvent(new LoadingEvent(SAVE_ARTICLE, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String t) -> {
                    // No handleResponse check here, because the source is a local write, not a
                    // server reply; the payload is the fixed saved-successfully text from
                    // saveArticleLocally.
                    emitDataEvent(new DataEvent(SAVE_ARTICLE, t));
                    emitLoadingEvent(new LoadingEvent(SAVE_ARTICLE, false));
                }, (Throwable t) -> {
                    t.printStackTrace();
                    emitLoadingEvent(new LoadingEvent(SAVE_ARTICLE, false));
                    emitErrorEvent(new ErrorEvent(SAVE_ARTICLE, "保存失败"));
                }));
    }

    private Flowable<String> saveArticleLocally(ArticleEditModel articleEditModel) {
        return Flowable.create((FlowableEmitter<String> t) -> {
            // The draft write runs on the io thread chosen by subscribeOn; if it throws,
            // Flowable.create routes the exception to the save-failed error consumer and no text
            // is emitted.
            AppDatabase.getInstance(activity).saveArticleDraft(articleEditModel);
            t.onNext("保存成功");
            t.onComplete();
        }, BackpressureStrategy.ERROR);
    }
}

/*
 * Runs searches over five content kinds, plus follow and cancel-follow actions, and reports
 * results to listeners as events tagged with an int code. The kind searched is held in searchType,
 * which setSearchType sets beforehand and which is read when each search starts. search, refresh
 * and loadMore all go through dispatchSearch, which builds the matching request with text and page
 * and hands it to one of five request methods. Each request method, and toggleFollow, wraps one
 * blocking protocol call in a single-item Flowable run on the io scheduler and emits loading true
 * on subscribe. On the main thread it then emits either a data event (unless handleResponse
 * returns true) or an error event, and after either one, loading false.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.AnswerSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UsersSearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class SearchAndFollowInteractor extends BasePresenter {
    /**
     * These TYPE_ values choose what is searched; they are not event codes. The event codes come
     * from dispatchSearch's callers (0 to 2) and from toggleFollow (3 and 4). So TYPE_LESSONS and
     * the follow code share the value 3 without meaning the same thing.
     */
    public static final int TYPE_USERS = 0;
    public static final int TYPE_ARTICLES = 1;
    public static final int TYPE_MOMENTS = 2;

    public static final int TYPE_LESSONS = 3;
    public static final int TYPE_ANSWERS = 4;

    private Context context;

    /**
     * Defaults to users. A change affects only searches started afterwards, since dispatchSearch
     * reads the field once at the start of each search.
     */
    private int searchType = TYPE_USERS;

    public SearchAndFollowInteractor(Context context) {
        this.context = context;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * search and refresh both send page 0 and differ only in their event code, 0 versus 1, so
     * listeners can tell the two apart.
     */
    public void search(String search) {
        dispatchSearch(search, 0, 0);
    }

    public void refresh(String search) {
        dispatchSearch(search, 0, 1);
    }

    /**
     * The page is sent as given and the event code is 2. For example, loadMore with page 3 asks
     * for page 3 and reports under code 2.
     */
    public void loadMore(String search, int page) {
        dispatchSearch(search, page, 2);
    }

    // surePosition is the event code: 0 search, 1 refresh, 2 load more
    private void dispatchSearch(String search, int page, final int surePosition) {
        // A searchType outside TYPE_USERS to TYPE_ANSWERS matches no branch, so no request is made
        // and no event of any kind is emitted.
        if (searchType == TYPE_USERS) {
            UsersSearchRequest usersSearchRequest = new UsersSearchRequest();
            usersSearchRequest.setSearchText(search);
            usersSearchRequest.setPage(page);
            requestUsersSearch(usersSearchRequest, surePosition);
        } else if (searchType == TYPE_ARTICLES) {
            ArticlesSearchRequest articlesSearchRequest = new ArticlesSearchRequest();
            articlesSearchRequest.setSearchText(search);
            articlesSearchRequest.setPage(page);
            requestArticlesSearch(articlesSearchRequest, surePosition);
        } else if (searchType == TYPE_MOMENTS) {
            MomentSearchRequest momentSearchRequest = new MomentSearchRequest();
            momentSearchRequest.setSearchText(search);
            momentSearchRequest.setPage(page);
            requestMomentSearch(momentSearchRequest, surePosition);
        } else if (searchType == TYPE_LESSONS) {
            LessonSearchRequest lessonSearchRequest = new LessonSearchRequest();
            lessonSearchRequest.setSearchText(search);
            lessonSearchRequest.setPage(page);
            requestLessonSearch(lessonSearchRequest, surePosition);
        } else if (searchType == TYPE_ANSWERS) {
            AnswerSearchRequest answerSearchRequest = new AnswerSearchRequest();
            answerSearchRequest.setSearchText(search);
            answerSearchRequest.setPage(page);
            requestAnswerSearch(answerSearchRequest, surePosition);
        }
    }

    /**
     * Answer search. As in the other four request methods, every event carries surePosition, so
     * the caller's 0, 1 or 2 comes back unchanged.
     */
    private void requestAnswerSearch(final AnswerSearchRequest answerSearchRequest, final int surePosition) {
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<AbsResponse<AnswerSearchResponse>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<AnswerSearchResponse>> e) throws Exception {
                        // If this call throws, Flowable.create turns the exception into onError,
                        // which reaches the Throwable consumer below.
                        e.onNext(ApiClient.getProtocol(context).searchAnswers(answerSearchRequest));
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // This callback sits above subscribeOn, so it runs on the io thread before
                        // the request is sent.
                        emitLoadingEvent(new LoadingEvent(surePosition, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<AnswerSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<AnswerSearchResponse> abs) throws Exception {
                        // When handleResponse returns true, no data event is sent. Loading still
                        // ends on the next line, so every response reaching this consumer closes
                        // the loading state for its code.
                        if (!handleResponse(surePosition, abs, context)) {
                            emitDataEvent(new DataEvent(surePosition, abs.data));
                        }
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure an error event is sent, with the same code, and loading
                        // ends.
                        emitErrorEvent(new ErrorEvent(surePosition, throwable));
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                })
        );
    }

    /**
     * Users search, reached when searchType is TYPE_USERS, which is also the default.
     */
    private void requestUsersSearch(final UsersSearchRequest usersSearchRequest, final int surePosition) {
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<AbsResponse<UsersSearchResponse>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<UsersSearchResponse>> e) throws Exception {
                        e.onNext(ApiClient.getProtocol(context).searchUsers(usersSearchRequest));
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(surePosition, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<UsersSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<UsersSearchResponse> abs) throws Exception {
                        if (!handleResponse(surePosition, abs, context)) {
                            emitDataEvent(new DataEvent(surePosition, abs.data));
                        }
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the protocol call arrive here on the main thread, because
                        // observeOn sits before subscribe. Loading ends just as it does on
                        // success.
                        emitErrorEvent(new ErrorEvent(surePosition, throwable));
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                })
        );
    }

    private void requestArticlesSearch(final ArticlesSearchRequest articlesSearchRequest, final int surePosition) {
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<AbsResponse<ArticlesSearchResponse>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<ArticlesSearchResponse>> e) throws Exception {
                        // The request already carries its text and page from dispatchSearch, and
                        // nothing is changed here.
                        e.onNext(ApiClient.getProtocol(context).searchArticles(articlesSearchRequest));
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(surePosition, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<ArticlesSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<ArticlesSearchResponse> abs) throws Exception {
                        if (!handleResponse(surePosition, abs, context)) {
                            emitDataEvent(new DataEvent(surePosition, abs.data));
                        }
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitErrorEvent(new ErrorEvent(surePosition, throwable));
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                })
        );
    }

    /**
     * Moments search, with the same event sequence: loading true, then data or error, then loading
     * false, all tagged with surePosition.
     */
    private void requestMomentSearch(final MomentSearchRequest momentSearchRequest, final int surePosition) {
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<AbsResponse<MomentSearchResponse>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<MomentSearchResponse>> e) throws Exception {
                        e.onNext(ApiClient.getProtocol(context).searchMoments(momentSearchRequest));
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(surePosition, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<MomentSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<MomentSearchResponse> abs) throws Exception {
                        if (!handleResponse(surePosition, abs, context)) {
                            emitDataEvent(new DataEvent(surePosition, abs.data));
                        }
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitErrorEvent(new ErrorEvent(surePosition, throwable));
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                })
        );
    }

    /**
     * Lessons search, selected by TYPE_LESSONS (3). Its events still use the caller's 0, 1 or 2
     * code, not 3.
     */
    private void requestLessonSearch(final LessonSearchRequest lessonSearchRequest, final int surePosition) {
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<AbsResponse<LessonSearchResponse>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<LessonSearchResponse>> e) throws Exception {
                        e.onNext(ApiClient.getProtocol(context).searchLessons(lessonSearchRequest));
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(surePosition, true));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<LessonSearchResponse>>() {
                    @Override
                    public void accept(AbsResponse<LessonSearchResponse> abs) throws Exception {
                        if (!handleResponse(surePosition, abs, context)) {
                            emitDataEvent(new DataEvent(surePosition, abs.data));
                        }
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitErrorEvent(new ErrorEvent(surePosition, throwable));
                        emitLoadingEvent(new LoadingEvent(surePosition, false));
                    }
                })
        );
    }

    /**
     * data is never sent to the server. It only comes back unchanged as the payload of the data
     * event, and it may be null because it is an Integer.
     */
    public void toggleFollow(final String userId, final boolean follow, final Integer data) {
        // event code: 3 follow, 4 cancel follow
        final int surePosition = follow ? 3 : 4;
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
                              @Override
                              public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> e) {
                                  // The raw AbsResponse type lets either call's result be
                                  // assigned. Exactly one of follow or cancelFollow runs per
                                  // subscription.
                                  AbsResponse absResponse = null;
                                  if (follow) {
                                      absResponse = ApiClient.getProtocol(context).follow(new FollowRequest(userId));
                                  } else {
                                      absResponse = ApiClient.getProtocol(context).cancelFollow(new CancleFollowRequest(userId));
                                  }

                                  e.onNext(absResponse);
                                  e.onComplete();
                              }
                          }, BackpressureStrategy.ERROR
                )
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                emitLoadingEvent(new LoadingEvent(surePosition, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AbsResponse<Void>>() {
                            @Override
                            public void accept(AbsResponse<Void> abs) throws Exception {
                                if (!handleResponse(surePosition, abs, context)) {
                                    // The server's response body is not forwarded; the data event
                                    // carries only the caller's data value.
                                    emitDataEvent(new DataEvent(surePosition, data));
                                }
                                emitLoadingEvent(new LoadingEvent(surePosition, false));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The error event uses code 3 or 4 as well, matching the loading
                                // events, so a listener can pair them.
                                emitErrorEvent(new ErrorEvent(surePosition, throwable));
                                emitLoadingEvent(new LoadingEvent(surePosition, false));
                            }
                        })
        );
    }
}

/*
 * Searches teammates by name, one page at a time, through a blocking protocol call wrapped in a
 * single-item Flowable. Results are reported as events tagged MODE_REFRESH or MODE_LOAD_MORE. The
 * inherited loadingTransformer is applied with the same code. The consumer then emits a data event
 * unless handleResponse returns true, followed by a loading-false event, while a failure emits
 * only an error event.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.TeammatesSearchRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class TeammateSearchInteractor extends BasePresenter {

    /**
     * MODE_REFRESH and MODE_LOAD_MORE are event codes, and the mode passed in is also used as the
     * request page.
     */
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;

    private Context context;

    public TeammateSearchInteractor(Context context) {
        this.context = context;
    }

    // mode is also sent as the page; page 0 counts as a refresh
    public void searchTeammates(final String name, final int mode) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<UsersSearchResponse>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<UsersSearchResponse>> e) throws Exception {
                        TeammatesSearchRequest teammatesSearchRequest = new TeammatesSearchRequest();
                        // The raw mode goes out as the page, while the events collapse it to two
                        // codes. For example, mode 3 requests page 3 but reports under
                        // MODE_LOAD_MORE (1).
                        teammatesSearchRequest.setPage(mode);
                        teammatesSearchRequest.setSearchText(name);
                        e.onNext(ApiClient.getProtocol(context).searchTeammates(teammatesSearchRequest));
                        e.onComplete();
                    }
                }, BackpressureStrategy.ERROR)
                        .compose(TeammateSearchInteractor.this.<AbsResponse<UsersSearchResponse>>loadingTransformer(mode == MODE_REFRESH ? MODE_REFRESH : MODE_LOAD_MORE))
                        .subscribe(new Consumer<AbsResponse<UsersSearchResponse>>() {
                            @Override
                            public void accept(AbsResponse<UsersSearchResponse> usersSearchResponseAbsResponse) throws Exception {
                                int surePosition = mode == MODE_REFRESH ? MODE_REFRESH : MODE_LOAD_MORE;
                                if (!handleResponse(surePosition, usersSearchResponseAbsResponse, context)) {
                                    emitDataEvent(new DataEvent(surePosition, usersSearchResponseAbsResponse.data));
                                }
                                emitLoadingEvent(new LoadingEvent(surePosition, false));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The error path emits an error event with the same code and no
                                // loading event of its own.
                                int surePosition = (mode == MODE_REFRESH) ? MODE_REFRESH : MODE_LOAD_MORE;
                                emitErrorEvent(new ErrorEvent(surePosition, throwable));
                            }
                        })
        );
    }
}

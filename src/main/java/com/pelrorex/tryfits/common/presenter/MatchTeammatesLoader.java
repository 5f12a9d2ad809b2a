/*
 * Loads teammates from the server and tags its events with a mode worked out from the arguments.
 * loadTeammates builds a MatchTeammatesRequest from sinceId inside the flowable. It hands the
 * loading-start event and any scheduling to BasePresenter's loadingTransformer. On each response
 * it sends a data event with response.data when handleResponse returns false, followed by a
 * loading-finished event under the same mode.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.RequestDatas.MatchTeammatesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MatchTeammatesLoader extends BasePresenter {

    /**
     * Mode ids used as event types, chosen by resolveMode.
     */
    public static final int MODE_HEAD = 0;
    public static final int MODE_TAIL = 1;
    public static final int MODE_SINCE = 2;

    private Context context;

    public MatchTeammatesLoader(Context context) {
        this.context = context;
    }

    /**
     * head matters only when sinceId is null or empty. With a non-empty sinceId the mode is
     * MODE_SINCE regardless of head.
     */
    public void loadTeammates(final boolean head, final String sinceId) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<AbsResponse<List<SimpleUserInfo>>>() {
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<SimpleUserInfo>>> emitter) throws Exception {
                MatchTeammatesRequest request = new MatchTeammatesRequest(sinceId);
                emitter.onNext(ApiClient.getInstance(context).getTeammates(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .compose(this.<AbsResponse<List<SimpleUserInfo>>>loadingTransformer(resolveMode(head, sinceId)))
                .subscribe(new Consumer<AbsResponse<List<SimpleUserInfo>>>() {
                    @Override
                    public void accept(AbsResponse<List<SimpleUserInfo>> response) throws Exception {
                        // Gives the same value that was passed to loadingTransformer, since both
                        // depend only on the captured head and sinceId.
                        int mode = resolveMode(head, sinceId);
                        if (!handleResponse(mode, response, context))
                            emitDataEvent(new DataEvent(mode, response.data));
                        emitLoadingEvent(new LoadingEvent(mode, false));
                    }
                }));
    }

    /**
     * Examples: (true, null) gives MODE_HEAD, (false, "") gives MODE_TAIL, and (true, "42") gives
     * MODE_SINCE, because TextUtils.isEmpty treats null and "" alike.
     */
    private int resolveMode(boolean head, String sinceId) {
        return TextUtils.isEmpty(sinceId) ?
                (head ? MODE_HEAD : MODE_TAIL)
                : MODE_SINCE;
    }
}

/*
 * Extends ActionLoader with a music list fetch, so one presenter can both submit actions and load
 * music. loadMusicList follows the same steps as submitAction. It emits loading start on subscribe
 * and makes the ApiClient call on io. Then, on the main thread, it sends a data event with
 * response.data when handleResponse returns false, and after that loading end. Its events use
 * TYPE_MUSIC, which differs from TYPE_ACTION, so a listener can tell the two kinds apart.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.MusicListRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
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

import java.util.List;

public class MusicListLoader extends ActionLoader {

    public static final int TYPE_MUSIC = 2;

    /**
     * Keeps its own reference because ActionLoader's context field is private and has no getter.
     */
    private Context context2;

    public MusicListLoader(Context context) {
        super(context);
        context2 = context;
    }

    public void loadMusicList() {
        addDisposable(musicListObservable()
                        .doOnSubscribe(new Consumer<Subscription>() {
                            @Override
                            public void accept(Subscription subscription) {
                                emitLoadingEvent(new LoadingEvent(TYPE_MUSIC, true));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AbsResponse<List<Music>>>() {
                            @Override
                            public void accept(AbsResponse<List<Music>> response) {
                                // Same handling as ActionLoader, except that the data event
                                // carries the list from response.data.
                                if (!handleResponse(TYPE_MUSIC, response, context2))
                                    emitDataEvent(new DataEvent(TYPE_MUSIC, response.data));
                                emitLoadingEvent(new LoadingEvent(TYPE_MUSIC, false));
                            }
                        })
        );
    }

    private Flowable<AbsResponse<List<Music>>> musicListObservable() {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<Music>>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<Music>>> e)
                    throws Exception {
                // Sends a new MusicListRequest built with its no-argument constructor on every
                // load.
                e.onNext(ApiClient.getInstance(context2).getMusicList(new MusicListRequest()));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}

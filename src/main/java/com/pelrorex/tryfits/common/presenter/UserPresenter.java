/*
 * Runs account operations against the server: fetching and updating the user profile, logging out,
 * sending a code request for a phone number, fetching an ImgCodeModel, resetting the password and
 * uploading a cover image. Two local tasks sit alongside these: parsing a city list from an asset,
 * and finding the positions of a chosen province and city. Most methods share one shape. A
 * one-item Flowable wraps a synchronous ApiClient call, runs on io, is observed on the main thread
 * and checked with handleResponse, and the outcome is reported as events tagged with the ACTION_
 * constants. Every subscription is passed to addDisposable.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.RequestDatas.ImgCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LogOutRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ResetPasswordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.commonDatas.ChinaCity;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.UserInfoStore;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class UserPresenter extends BasePresenter{

    public static final int ACTION_USER_INFO = 0;
    public static final int ACTION_UPDATE_USER = 1;
    public static final int ACTION_LOG_OUT = 2;
    public static final int ACTION_VERI_CODE = 3;
    public static final int ACTION_CITY_LIST = 4;
    public static final int ACTION_CITY_SELECT = 5;
    public static final int ACTION_UNUSED_6 = 6;
    public static final int ACTION_UPLOAD_COVER = 7;
    public static final int ACTION_UNUSED_8 = 8;
    public static final int ACTION_IMG_CODE = 9;
    public static final int ACTION_RESET_PASSWORD = 10;

    private Context context;

    public UserPresenter(Context context){
        this.context = context;

    }

    public void loadUserInfo(){
        addDisposable(
                createUserInfoObservable()
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(ACTION_USER_INFO, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void accept(AbsResponse<UserInfoBean> userInfoBeanAbsResponse) {
                        if(!handleResponse(ACTION_USER_INFO, userInfoBeanAbsResponse, context)){
                            // The profile is handed to UserInfoStore before the DataEvent goes
                            // out, so this order holds for listeners. The true argument is passed
                            // through unchanged.
                            UserInfoStore.saveUserInfo(context, userInfoBeanAbsResponse.data, true);
                            emitDataEvent(new DataEvent(ACTION_USER_INFO, userInfoBeanAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(ACTION_USER_INFO, false));
                    }
                })
        );
    }

    /**
     * The Flowable is lazy: getUserInfo runs once per subscription, on whatever thread subscribes.
     */
    public Flowable<AbsResponse<UserInfoBean>> createUserInfoObservable(){
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).getUserInfo());
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        );
    }

    /**
     * Defaults the event tag to ACTION_UPDATE_USER, which is 1.
     */
    public void updateUser(UserUpdateRequest userUpdateRequest){
        updateUser(userUpdateRequest, ACTION_UPDATE_USER);
    }

    /**
     * type tags only handleResponse and the DataEvent; both loading events keep
     * ACTION_UPDATE_USER. For example, type 7 produces loading events tagged 1 and a data event
     * tagged 7.
     */
    public void updateUser(final UserUpdateRequest userUpdateRequest, final int type){
        addDisposable(
                createUpdateObservable(userUpdateRequest)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(ACTION_UPDATE_USER, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> voidAbsResponse) {
                        if(!handleResponse(type, voidAbsResponse, context)){
                            emitDataEvent(new DataEvent(type));
                        }
                        emitLoadingEvent(new LoadingEvent(ACTION_UPDATE_USER, false));
                    }
                })
        );
    }

    private Flowable<AbsResponse<Void>> createUpdateObservable(final UserUpdateRequest userUpdateRequest){
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).updateUser(userUpdateRequest));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        );
    }

    /**
     * The refresh token is read before anything is cleared. AppDatabase is cleared synchronously on
     * the calling thread, before the request is even sent, so local data is gone whatever the
     * server answers.
     */
    public void logOut(){
        String refreshToken = VipPrefs.getInstance(context).getRefreshToken();
        AppDatabase.getInstance(context).clearAll();
        final LogOutRequest request = new LogOutRequest(refreshToken);
        addDisposable(
                createLogOutObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(ACTION_LOG_OUT, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> userInfoBeanAbsResponse) {
                        if(!handleResponse(ACTION_LOG_OUT, userInfoBeanAbsResponse, context)){
                            emitDataEvent(new DataEvent(ACTION_LOG_OUT, userInfoBeanAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(ACTION_LOG_OUT, false));
                    }
                })
        );
    }

    public Flowable<AbsResponse<Void>> createLogOutObservable(final LogOutRequest request){
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).logOut(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        );
    }

    /**
     * All four values go into one VeriCodeRequest, built when this method runs rather than when
     * the request is sent.
     */
    public void sendVeriCode(final String telePhone, final int veriType, final String veriCode, final String imageCode){
        addDisposable(
                createVeriCodeObservable(new VeriCodeRequest(telePhone, veriType, veriCode, imageCode))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(ACTION_VERI_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> userInfoBeanAbsResponse) {
                        if(!handleResponse(ACTION_VERI_CODE, userInfoBeanAbsResponse, context)){
                            emitDataEvent(new DataEvent(ACTION_VERI_CODE));
                        }
                        emitLoadingEvent(new LoadingEvent(ACTION_VERI_CODE, false));
                    }
                })
        );
    }

    public Flowable<AbsResponse<Void>> createVeriCodeObservable(final VeriCodeRequest request){
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<Void>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).sendVeriCode(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        );
    }

    /**
     * The request is built on the calling thread. This chain has no subscribeOn or observeOn of
     * its own, so threading and any loading start depend on loadingTransformer, which is given
     * ACTION_RESET_PASSWORD.
     */
    public void resetPassword(String phone, String code, String pwd){
        final ResetPasswordRequest request = new ResetPasswordRequest(phone, code, pwd);
        addDisposable(
                Flowable.create(
                        new FlowableOnSubscribe<AbsResponse<Void>>() {
                            @Override
                            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                                emitter.onNext(ApiClient.getInstance(context).execute(request));
                                emitter.onComplete();
                            }
                        }, BackpressureStrategy.ERROR)
                .compose(this.<AbsResponse<Void>>loadingTransformer(ACTION_RESET_PASSWORD))
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if(!handleResponse(ACTION_RESET_PASSWORD, response, context)){
                            emitDataEvent(new DataEvent(ACTION_RESET_PASSWORD));
                        }
                        // This method itself emits only the loading-off event.
                        emitLoadingEvent(new LoadingEvent(ACTION_RESET_PASSWORD, false));
                    }
                })
        );
    }

    public void loadImgCode(){
        // ImgCodeRequest takes no arguments, and a fresh one is created on each call.
        final ImgCodeRequest request = new ImgCodeRequest();
        addDisposable(
                createImgCodeObservable(request)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(ACTION_IMG_CODE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<ImgCodeModel>>() {
                    @Override
                    public void accept(AbsResponse<ImgCodeModel> imgCodeModelAbsResponse) {
                        if(!handleResponse(ACTION_IMG_CODE, imgCodeModelAbsResponse, context)){
                            emitDataEvent(new DataEvent(ACTION_IMG_CODE, imgCodeModelAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(ACTION_IMG_CODE, false));
                    }
                })
        );
    }

    private Flowable<AbsResponse<ImgCodeModel>> createImgCodeObservable(final ImgCodeRequest request){
        return Flowable.create(
                new FlowableOnSubscribe<AbsResponse<ImgCodeModel>>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<AbsResponse<ImgCodeModel>> emitter) throws Exception {
                        emitter.onNext(ApiClient.getInstance(context).getImgCode(request));
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR
        );
    }

    /**
     * Unlike the network methods, this emits no loading events. Its result is a plain List rather
     * than an AbsResponse, so handleResponse is not involved.
     */
    public void loadChinaCities(){
        addDisposable(
                Flowable.create(
                        new FlowableOnSubscribe<List<ChinaCity>>() {
                            @Override
                            public void subscribe(@NonNull FlowableEmitter<List<ChinaCity>> emitter) throws Exception {
                                try {
                                    InputStream input = context.getAssets().open("china.js");

                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    int ch;
                                    byte[] bytes = new byte[2048];
                                    // ch is the count actually read on each pass, so only those
                                    // bytes are copied. The 2048-byte buffer only sets the chunk
                                    // size.
                                    while ((ch = input.read(bytes)) != -1) {
                                        bos.write(bytes, 0, ch);
                                    }
                                    // toString decodes the bytes with the platform default
                                    // charset.
                                    String json = bos.toString();

                                    Gson gson = new Gson();
                                    // The TypeToken keeps the generic element type at runtime, so
                                    // Gson builds ChinaCity objects. A malformed file makes
                                    // fromJson throw an exception that neither catch below
                                    // handles, but Flowable.create still routes it to onError and
                                    // the error consumer runs.
                                    List<ChinaCity> data = gson.fromJson(json, new TypeToken<List<ChinaCity>>(){}.getType());

                                    input.close();
                                    bos.close();

                                    emitter.onNext(data);
                                    emitter.onComplete();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    LogUtils.warn(e.toString());
                                    emitter.onError(e);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    LogUtils.warn(e.toString());
                                    emitter.onError(e);
                                }
                            }
                        }, BackpressureStrategy.ERROR
                )
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChinaCity>>() {
                    @Override
                    public void accept(List<ChinaCity> chinaCities) throws Exception {
                        // The parsed list is delivered as is, tagged ACTION_CITY_LIST (4).
                        emitDataEvent(new DataEvent(ACTION_CITY_LIST, chinaCities));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Uses a fixed message for every failure. No loading state needs clearing,
                        // because none was set.
                        emitErrorEvent(new ErrorEvent(ACTION_CITY_LIST, "获取城市信息失败"));
                    }
                })
        );
    }

    /**
     * Runs synchronously on the calling thread, because no scheduler is set. For each province
     * whose value matches provinceId, the loop scans its cities, and each city matching cityId
     * produces one event. For example, the 4th province's 2nd city gives {3, 1}. No match emits
     * nothing, and several matches emit one event each.
     */
    public void selectCity(final List<ChinaCity> chinaCities, final Integer provinceId, final Integer cityId){
        addDisposable(
                Flowable.fromIterable(chinaCities)
                .subscribe(new Consumer<ChinaCity>() {
                    @Override
                    public void accept(ChinaCity chinaCity) {
                        // Null provinces, and null cities in the loop below, are skipped rather
                        // than causing a failure.
                        if(chinaCity != null && chinaCity.getValue() == provinceId){
                            List<ChinaCity.CityBean> cityBeans = chinaCity.getCities();
                            for (int i = 0; i < cityBeans.size(); i++){
                                if(cityBeans.get(i) != null && cityBeans.get(i).getValue() == cityId){
                                    // Positions of the province and of the city within it
                                    int[] array = {chinaCities.indexOf(chinaCity), i};
                                    // indexOf returns the first equal entry, so a repeated
                                    // province resolves to its first position.
                                    emitDataEvent(new DataEvent(ACTION_CITY_SELECT, array));
                                }
                            }
                        }
                    }
                })
        );
    }

    /**
     * Reads the file at path, uploads the bytes, then writes the returned source URL into the
     * user's cover. observeOn also uses Schedulers.io(), so both network calls and every event
     * here run on io threads, not the main thread.
     */
    public void uploadCover(final String path){
        addDisposable(
                Flowable.create(
                        new FlowableOnSubscribe<byte[]>() {
                            @Override
                            public void subscribe(@NonNull FlowableEmitter<byte[]> emitter) throws Exception {
                                try {
                                    // This Flowable only reads the file; the two network calls
                                    // happen in the consumer below.
                                    byte[] imgBytes = FileUtils.readBytes(path, context);
                                    emitter.onNext(imgBytes);
                                    emitter.onComplete();
                                } catch (FileNotFoundException e) {
                                    LogUtils.warn(e.toString());
                                    emitter.onError(e);
                                } catch (IOException e) {
                                    LogUtils.warn(e.toString());
                                    emitter.onError(e);
                                }
                            }
                        }, BackpressureStrategy.ERROR
                )
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        emitLoadingEvent(new LoadingEvent(ACTION_UPLOAD_COVER, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] imgBytes) throws Exception {
                        AbsResponse response = ApiClient.getInstance(context)
                                .uploadSource(context, AppInfo.getInstance().getUploadId(), 12, imgBytes);
                        // The steps are chained. The cover update is sent only when the upload
                        // passes handleResponse, and the DataEvent with the new URL is sent only
                        // when the update passes as well. Either failure still reaches the
                        // loading-off event below.
                        if(!handleResponse(ACTION_UPLOAD_COVER, response, context)){
                            UserUpdateRequest updateRequest = new UserUpdateRequest();
                            // response is a raw AbsResponse, so its data is cast to SourceResponse
                            // to read the URL.
                            String newPath = ((SourceResponse) response.data).getSourceUrl();
                            updateRequest.setCover(newPath);
                            AbsResponse<Void> voidAbsResponse = ApiClient.getInstance(context).updateUser(updateRequest);
                            if(!handleResponse(ACTION_UPLOAD_COVER, voidAbsResponse, context)){
                                emitDataEvent(new DataEvent(ACTION_UPLOAD_COVER, newPath));
                            }
                        }
                        emitLoadingEvent(new LoadingEvent(ACTION_UPLOAD_COVER, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached when reading the file fails, and also when either network call
                        // inside the consumer throws, because RxJava's lambda subscriber routes
                        // consumer exceptions to onError.
                        emitErrorEvent(new ErrorEvent(ACTION_UPLOAD_COVER, "图片修改失败"));
                    }
                })
        );
    }

}

/*
 * Loads and sends team data for the screens that use this presenter, reporting each outcome as
 * loading and data events tagged with one of the int type constants declared here. Each public
 * method wraps one or two blocking ApiService calls in a Flowable, runs them on an io thread, and
 * observes the result on the Android main thread. Single-request methods emit a loading-true
 * event, a data event only when handleResponse returns false, and then a loading-false event.
 * Combined methods zip two requests into one holder object and emit it only when both parts came
 * through. Every subscription is handed to addDisposable, and the error path of each only clears
 * the loading flag.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.FormerteammatesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.OpenTeamRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutChatrecordsRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TeamChat;
import com.pelrorex.tryfits.common.data.RequestDatas.TeamChatRecordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TeamDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FormerTeamMatePage;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamOpenInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamRuningInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamRuningInfo;
import com.pelrorex.tryfits.common.net.ApiService;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.UserInfoStore;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.util.List;

public class TeamPresenter extends BasePresenter {

    /**
     * Used by every request (ApiService.getInstance), by each handleResponse check and by
     * UserInfoStore, so it must stay valid for as long as any subscription added here is alive.
     */
    private Context context;

    public TeamPresenter(Context context) {
        this.context = context;
    }
    /**
     * 加载球队信息和聊天记录
     * param teamId
     * param chatTeamId
     */
    public static final int teamRunningType = 0;
    /**
     * Fetches team detail for teamId and chat records for chatTeamId together and emits them as
     * one TeamRuningInfo under teamRunningType, so the screen gets both or neither.
     */
    public void loadTeamRunning(String teamId, String chatTeamId){
        // Emitted synchronously on the caller's thread before the zip is built, unlike the
        // single-request methods, which emit loading-true from doOnSubscribe.
        emitLoadingEvent(new LoadingEvent(teamRunningType,true));
        // zip subscribes the two sources one after the other on the same io thread; each emits
        // exactly one response and completes, so the zip yields exactly one TeamRuningInfo. If
        // either ApiService call throws, the zip fails and only the error consumer runs.
        addDisposable(Flowable.zip(requestTeamDetail(new TeamDetailRequest(teamId)),requestChatRecords(new TeamChatRecordRequest(chatTeamId,"","")),
                new BiFunction<AbsResponse<UserTeamInfo>, AbsResponse<List<TeamChatRecordSimpleInfo>>, TeamRuningInfo>() {
                    @Override
                    public TeamRuningInfo apply(AbsResponse<UserTeamInfo> userTeamInfoAbsResponse, AbsResponse<List<TeamChatRecordSimpleInfo>> listAbsResponse) throws Exception {
                        // The team detail response is checked first; when handleResponse returns
                        // true for it, the chat response is never passed to handleResponse.
                        // Returning an empty holder instead of throwing lets the stream finish
                        // normally so the subscriber still clears the loading flag.
                        if(handleResponse(teamRunningType,userTeamInfoAbsResponse, context))
                            return new TeamRuningInfo();
                        if(handleResponse(teamRunningType,listAbsResponse,context))
                            return new TeamRuningInfo();
                        return new TeamRuningInfo(userTeamInfoAbsResponse,listAbsResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TeamRuningInfo>() {
                    @Override
                    public void accept(TeamRuningInfo teamRuningInfo) throws Exception {
                        // The subscriber's null check on both responses decides whether the data
                        // event goes out.
                        if(teamRuningInfo.getUserTeamInfoResponse() != null && teamRuningInfo.getTeamChatRecordResponse() != null){
                            emitDataEvent(new DataEvent(teamRunningType, teamRuningInfo));
                        }
                        // Sent whether or not data was emitted, so every successful zip ends the
                        // loading state exactly once.
                        emitLoadingEvent(new LoadingEvent(teamRunningType,false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request produces no data or error event, only the end of the
                        // loading state.
                        emitLoadingEvent(new LoadingEvent(teamRunningType,false));
                    }
                }));

    }

    //请求球队详情信息
    private Flowable<AbsResponse<UserTeamInfo>> requestTeamDetail(final TeamDetailRequest request){
        // The blocking getTeamDetail call runs only when the Flowable is subscribed, on whatever
        // thread subscribeOn picks. An exception it throws is caught by Flowable.create and
        // delivered as onError. BackpressureStrategy.ERROR cannot trip here because only one item
        // is ever emitted.
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UserTeamInfo>>(){
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<UserTeamInfo>> subscriber) throws Exception {
                subscriber.onNext(ApiService.getInstance(context).getTeamDetail(request));
                subscriber.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    public static final int chatLoadType = 1;

    /**
     * 获取聊天记录
     * param request
     */
    public static final int chatListType = 2;
    /**
     * Every event is tagged with the caller's requestId instead of a fixed constant, so the same
     * request path can report under different ids.
     */
    public void loadChatRecords(TeamChatRecordRequest request, final int requestId){
        // doOnSubscribe sits above subscribeOn, so this loading-true event is emitted from the io
        // thread, while the data and loading-false events arrive on the main thread.
        addDisposable(requestChatRecords(request).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(requestId,true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<List<TeamChatRecordSimpleInfo>>>() {
            @Override
            public void accept(AbsResponse<List<TeamChatRecordSimpleInfo>> listAbsResponse) throws Exception {
                // When handleResponse returns true, no data event is sent but loading is still
                // cleared below.
                if(!handleResponse(requestId, listAbsResponse, context)){
                    emitDataEvent(new DataEvent(requestId, listAbsResponse.data));
                }
                emitLoadingEvent(new LoadingEvent(requestId,false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(requestId,false));
            }
        }));
    }

    /**
     * Shared by loadTeamRunning and loadChatRecords. Like the other request builders, it performs
     * the call lazily on subscription and turns a thrown exception into onError.
     */
    private Flowable<AbsResponse<List<TeamChatRecordSimpleInfo>>> requestChatRecords(final TeamChatRecordRequest request){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<TeamChatRecordSimpleInfo>>>(){
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<List<TeamChatRecordSimpleInfo>>> subscriber) throws Exception {
                subscriber.onNext(ApiService.getInstance(context).getTeamChatRecords(request));
                subscriber.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 发送聊天记录
     * param teamId
     * param content
     * param type
     */
    public static final int chatSendType = 3;
    /**
     * Builds a TeamChat from content and type, wraps it with teamId in a PutChatrecordsRequest,
     * and reports the result under chatSendType.
     */
    public void sendChat(String teamId, String content, int type){
        TeamChat chat = new TeamChat();
        chat.setContent(content);
        chat.setType(type);
        addDisposable(requestSendChat(new PutChatrecordsRequest(teamId, chat)).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(chatSendType,true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> voidAbsResponse) throws Exception {
                if(!handleResponse(chatSendType, voidAbsResponse, context)){
                    // The payload is typed Void, so it can only be null. The data event therefore
                    // works only as a success signal.
                    emitDataEvent(new DataEvent(chatSendType, voidAbsResponse.data));
                }
                emitLoadingEvent(new LoadingEvent(chatSendType,false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(chatSendType,false));
            }
        }));
    }

    /**
     * Performs the blocking putChatRecords call on subscription and emits its single response.
     */
    private Flowable<AbsResponse<Void>> requestSendChat(final PutChatrecordsRequest request){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>(){
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> subscriber) throws Exception {
                subscriber.onNext(ApiService.getInstance(context).putChatRecords(request));
                subscriber.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 获取用户信息
     */
    public static final int userInfoType = 4;
    /**
     * Fetches the current user. On success it both publishes the user and stores it through
     * UserInfoStore.
     */
    public void loadUserInfo(){
        addDisposable(requestUserInfo().doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) {
                emitLoadingEvent(new LoadingEvent(userInfoType, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<UserInfoBean>>() {
            @Override
            public void accept(AbsResponse<UserInfoBean> absResponse) throws Exception {
                // The user is stored only on this success branch, after the data event has been
                // emitted. When handleResponse returns true, nothing is stored.
                if(! handleResponse(userInfoType, absResponse, context)){
                    emitDataEvent(new DataEvent(userInfoType, absResponse.data));
                    UserInfoStore.saveUserInfo(context, absResponse.data, false);
                }
                emitLoadingEvent(new LoadingEvent(userInfoType, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(userInfoType, false));
            }
        }));
    }

    /**
     * Shared by loadUserInfo and loadTeamOpenInfo. Each subscription makes a new getUserInfo call.
     */
    private Flowable<AbsResponse<UserInfoBean>> requestUserInfo(){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<UserInfoBean>>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<UserInfoBean>> subscriber) throws Exception {
                subscriber.onNext(ApiService.getInstance(context).getUserInfo());
                subscriber.onComplete();
            }
        },BackpressureStrategy.ERROR);
    }


    /**
     * 开球
     */
    public static final int openTeamType = 5;
    /**
     * Takes no arguments and sends a freshly built OpenTeamRequest, reporting under openTeamType.
     */
    public void openTeam(){
        addDisposable(requestOpenTeam().doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(openTeamType, true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<Void>>() {
            @Override
            public void accept(AbsResponse<Void> absResponses) throws Exception {
                if(! handleResponse(openTeamType, absResponses, context)){
                    // As in sendChat, the Void payload is always null, so this event only marks
                    // success.
                    emitDataEvent(new DataEvent(openTeamType, absResponses.data));
                }
                emitLoadingEvent(new LoadingEvent(openTeamType, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(openTeamType, false));
            }
        }));
    }

    private Flowable<AbsResponse<Void>> requestOpenTeam(){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {

            @Override
            public void subscribe(FlowableEmitter<AbsResponse<Void>> subscriber) throws Exception {
                subscriber.onNext(ApiService.getInstance(context).openTeam(new OpenTeamRequest()));
                subscriber.onComplete();
            }
        },BackpressureStrategy.ERROR);
    }

    /**
     * 加载开球信息
     * @param openteamId
     */
    public static final int teamOpenType = 6;
    /**
     * Zips the current user with the first former-teammates request for openteamId into one
     * TeamOpenInfo under teamOpenType. Loading-true is emitted directly, before subscription, as
     * in loadTeamRunning.
     */
    public void loadTeamOpenInfo(String openteamId){
        emitLoadingEvent(new LoadingEvent(teamOpenType, true));
        addDisposable(Flowable.zip(requestUserInfo(),requestFormerTeammates(new FormerteammatesRequest(openteamId,0)),
                new BiFunction<AbsResponse<UserInfoBean>, AbsResponse<FormerTeamMatePage>, TeamOpenInfo>() {
                    @Override
                    public TeamOpenInfo apply(AbsResponse<UserInfoBean> userInfoBeanAbsResponse, AbsResponse<FormerTeamMatePage> formerTeamMatePageAbsResponse) throws Exception {
                        // The user response is checked before the teammates response. Either one
                        // being handled yields an empty TeamOpenInfo, so the stream still
                        // completes and loading is cleared.
                        if(handleResponse(teamOpenType,userInfoBeanAbsResponse,context))
                            return new TeamOpenInfo();
                        if(handleResponse(teamOpenType,formerTeamMatePageAbsResponse,context))
                            return new TeamOpenInfo();
                        return new TeamOpenInfo(userInfoBeanAbsResponse,formerTeamMatePageAbsResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TeamOpenInfo>() {
                    @Override
                    public void accept(TeamOpenInfo teamOpenInfo) throws Exception {
                        // The data event is sent only when both response getters are non-null.
                        if(teamOpenInfo.getUserInfoResponse() != null && teamOpenInfo.getMeberInfoResponse() != null)
                            emitDataEvent(new DataEvent(teamOpenType,teamOpenInfo));
                        emitLoadingEvent(new LoadingEvent(teamOpenType, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitLoadingEvent(new LoadingEvent(teamOpenType, false));
                    }
                }));
    }

    /**
     * 加载前队友
     * param request
     */
    public static final int formerTeammatesType = 7;
    /**
     * Follows the same pipeline as loadFormerTeammatesMore; the only difference is the
     * formerTeammatesType tag, which lets listeners tell a first load apart from an appended page.
     */
    public void loadFormerTeammates(FormerteammatesRequest request){
        addDisposable(requestFormerTeammates(request).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(formerTeammatesType,true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<FormerTeamMatePage>>() {
            @Override
            public void accept(AbsResponse<FormerTeamMatePage> formerTeamMatePageAbsResponse) throws Exception {
                if(!handleResponse(formerTeammatesType, formerTeamMatePageAbsResponse, context)){
                    emitDataEvent(new DataEvent(formerTeammatesType, formerTeamMatePageAbsResponse.data));
                }
                emitLoadingEvent(new LoadingEvent(formerTeammatesType,false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(formerTeammatesType,false));
            }
        }));
    }

    /**
     * Used by loadTeamOpenInfo, loadFormerTeammates, loadFormerTeammatesMore and
     * loadTeamAndFormerTeammates. Each subscription issues its own blocking getFormerTeammates
     * call with the given request.
     */
    private Flowable<AbsResponse<FormerTeamMatePage>> requestFormerTeammates(final FormerteammatesRequest request){
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<FormerTeamMatePage>>(){
            @Override
            public void subscribe(FlowableEmitter<AbsResponse<FormerTeamMatePage>> subscriber) throws Exception {
                subscriber.onNext(ApiService.getInstance(context).getFormerTeammates(request));
                subscriber.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * 获取更多前队友
      * @param request
     */
    public static final int formerTeammatesMoreType = 8;
    /**
     * Tags every event with formerTeammatesMoreType, so listeners receive further pages separately
     * from the first load.
     */
    public void loadFormerTeammatesMore(FormerteammatesRequest request){
        addDisposable(requestFormerTeammates(request).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                emitLoadingEvent(new LoadingEvent(formerTeammatesMoreType,true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AbsResponse<FormerTeamMatePage>>() {
            @Override
            public void accept(AbsResponse<FormerTeamMatePage> formerTeamMatePageAbsResponse) throws Exception {
                if(!handleResponse(formerTeammatesMoreType, formerTeamMatePageAbsResponse, context)){
                    emitDataEvent(new DataEvent(formerTeammatesMoreType, formerTeamMatePageAbsResponse.data));
                }
                emitLoadingEvent(new LoadingEvent(formerTeammatesMoreType,false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(formerTeammatesMoreType,false));
            }
        }));
    }

    /**
     * 加载球队信息和前队友
     * param request
     * param request1
     */
    public static final int userTeamRunningType = 9;
    /**
     * Zips team detail for request with former teammates for request1 into a UserTeamRuningInfo
     * under userTeamRunningType. Loading-true is emitted synchronously before subscribing.
     */
    public void loadTeamAndFormerTeammates(TeamDetailRequest request, FormerteammatesRequest request1){
        emitLoadingEvent(new LoadingEvent(userTeamRunningType, true));
        addDisposable(Flowable.zip(requestTeamDetail(request),requestFormerTeammates(request1),
                new BiFunction<AbsResponse<UserTeamInfo>, AbsResponse<FormerTeamMatePage>, UserTeamRuningInfo>() {
                    @Override
                    public UserTeamRuningInfo apply(AbsResponse<UserTeamInfo> userTeamInfoAbsResponse, AbsResponse<FormerTeamMatePage> formerTeamMatePageAbsResponse) throws Exception {
                        if(handleResponse(userTeamRunningType, userTeamInfoAbsResponse, context))
                            return new UserTeamRuningInfo();
                        if(handleResponse(userTeamRunningType, formerTeamMatePageAbsResponse, context))
                            return new UserTeamRuningInfo();
                        // Unlike the other zips, this holder is built from the unwrapped data of
                        // each response rather than the AbsResponse objects.
                        return new UserTeamRuningInfo(userTeamInfoAbsResponse.data, formerTeamMatePageAbsResponse.data);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserTeamRuningInfo>() {
            @Override
            public void accept(UserTeamRuningInfo userTeamRuningInfo) throws Exception {
                // Because the holder keeps raw data, a response that passes handleResponse but
                // carries null data still suppresses the event. For example, team data present but
                // teammates data null sends only the loading-false event.
                if(userTeamRuningInfo.getFormerTeamMate() != null && userTeamRuningInfo.getUserTeamInfoAbs() != null)
                    emitDataEvent(new DataEvent(userTeamRunningType, userTeamRuningInfo));
                emitLoadingEvent(new LoadingEvent(userTeamRunningType, false));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                emitLoadingEvent(new LoadingEvent(userTeamRunningType, false));
            }
        }));
    }
}

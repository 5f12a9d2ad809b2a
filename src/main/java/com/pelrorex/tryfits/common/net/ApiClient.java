/*
 * Sends every backend call through one shared HttpClient and turns each JSON answer into an
 * AbsResponse. The typed wrappers hand a BaseRequest to execute(BaseRequest), which picks method,
 * URL, body and result type from it; the hand-built calls assemble a Gson JsonObject and go
 * through executeJson, and uploadSource posts raw bytes. All of them meet in the package-level
 * execute, which prefixes the stored domain, adds the stored token header and reads the answer's
 * code, msg and data. A single instance is created lazily, and getInstance, getClient and
 * getProtocol all return it.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrorex.tryfits.common.data.RequestDatas.AchievementFinishRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.AchievementRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionShareTryRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ActivitiesForTVRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.AdModelRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.AnswerRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.AnswerSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.AppConfigRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ApplyForTeamRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticleEditRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.BarragesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancelCollectRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFavoriteRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ChangeSchedulesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CollectRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CourseLableRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CourseListRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateOrderRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DataCenterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceRabbitMQRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.EditAnswerRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FavoriteRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetAnswerEditRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetFansAndFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GuestLoginRequst;
import com.pelrorex.tryfits.common.data.RequestDatas.ImgCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonFreeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonModifyRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonResourceRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LikedUserRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LogOutRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MatchTeammatesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MeUserInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MusicListRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.NewActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.OneDayLessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PayInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanResourceRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PostNewAnswerRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileTemplateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutRunRecordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.QRCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.QueryOrderInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.QuestionDetailRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.QuestionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.RankModelRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ReportRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.RunUserRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSCancelRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SchedulesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchLableRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchTagData;
import com.pelrorex.tryfits.common.data.RequestDatas.SeekTeamMomentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ShuffleDynamicRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TVUserInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TeammatesSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserLessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserLoginRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UsersSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.WebTokenRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.BarrageModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonFreeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
import com.pelrorex.tryfits.common.data.ResponseDatas.OrderInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.OrderResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.PayModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionDetail;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVActivityResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
import com.pelrorex.tryfits.common.net.exception.HttpException;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.AppInfo;
import com.pelrorex.tryfits.common.net.token.TokenManager;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend client. Every call blocks, so callers run it on an io thread. A call that gets no
 * answer comes back with code -2 (network error), an answer that cannot be read with code -1.
 */
public class ApiClient implements HttpProtocol {
    /**
     * Created on the first getInstance call and kept for the life of the process; every caller
     * shares it.
     */
    private static ApiClient instance;
    /**
     * Holds the application context, not the one passed in, so the long-lived singleton does not
     * keep an activity alive; it is used for preferences, the token and reading feedback images.
     */
    private final Context context;
    /**
     * One HttpClient is reused by every request from every thread.
     */
    private final HttpClient httpClient = new HttpClient();
    /**
     * Gson with default settings, shared by all calls for both reading answers and building
     * request bodies; Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance; only the first
     * call's context matters, and later ones are ignored.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Same instance as getInstance, typed as ApiClient.
     */
    public static ApiClient getClient(Context context) {
        return getInstance(context);
    }

    /**
     * Same instance, but typed as the HttpProtocol interface, so callers see only the methods it
     * declares.
     */
    public static HttpProtocol getProtocol(Context context) {
        return getInstance(context);
    }

    /**
     * The request supplies everything: a GET never sends a body even if getBody returns one, and
     * any other method sends getBody as UTF-8 JSON, or no body when it is null. The result type T
     * and the Gson target for data both come from the request's getDataType.
     */
    public <T> AbsResponse<T> execute(BaseRequest<T> request) {
        // Evaluated before getBody is touched, so a GET request's getBody is never called.
        String body = request.getMethod() == HttpClient.HttpMethod.GET ? null : request.getBody();
        return execute(request.getMethod(), request.getUrl(), "application/json; charset=utf-8",
                body == null ? null : body.getBytes(Charset.forName("UTF-8")), request.getDataType());
    }

    /**
     * Identical to execute(BaseRequest).
     */
    public <T> AbsResponse<T> send(BaseRequest<T> request) {
        return execute(request);
    }

    <T> AbsResponse<T> execute(final HttpClient.HttpMethod method, String path, final String contentType, final byte[] body, Type dataType) {
        // The domain is read from preferences on every call, so changing it takes effect on the
        // next request; the path is appended as is, and the paths built in this class all begin
        // with a slash, as in the stored domain followed by "/moments".
        final String url = AppPreferences.getInstance(context).getString(AppInfo.DOMAIN_KEY, AppInfo.DEFAULT_DOMAIN) + path;
        // A fresh header map per call, since the anonymous handler below captures it.
        final Map<String, String> headers = new HashMap<>();
        // Read per call so a token saved after login is used at once; with no token the header is
        // simply left out, as for login or register before any token exists.
        String token = TokenManager.getInstance(context).getToken();
        if (token != null) {
            headers.put("token", token);
        }
        HttpResponse response;
        try {
            // The handler is built and invoked on the spot with the shared client; the captured
            // method, url, headers, contentType and body are final for that reason.
            response = new RequestHandler() {
                @Override
                public HttpResponse handle(HttpClient client) throws HttpException {
                    return client.request(method, url, headers, contentType, body);
                }
            }.handle(httpClient);
        } catch (HttpException e) {
            // Only HttpException, meaning the exchange did not complete, ends up here and yields
            // code -2 with the exception's message; other runtime failures from the client are not
            // caught.
            LogUtils2.log(method + " " + url + " failed: " + e.getCause());
            return new AbsResponse<>(-2, e.getMessage());
        }
        try {
            // The body must be one JSON object: a parse error, an array or a bare value throws a
            // RuntimeException and ends in code -1 below.
            JsonObject json = JsonParser.parseString(response.getBodyString()).getAsJsonObject();
            // A missing "code" makes json.get return null and getAsInt throw, which also gives -1;
            // msg stays null when the key is absent or JSON null. For
            // {"code":0,"msg":"ok","data":null} the result is code 0, msg "ok" and data left
            // unset.
            AbsResponse<T> result = new AbsResponse<>(json.get("code").getAsInt(),
                    json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : null);
            JsonElement data = json.get("data");
            // Data is only mapped when present, not JSON null, and a real type was asked for;
            // Void.class marks calls whose answer carries no payload, so their data is ignored.
            if (data != null && !data.isJsonNull() && dataType != null && dataType != Void.class) {
                // If data does not fit dataType, Gson throws and the whole call returns -1 even
                // though the server's code was read.
                result.data = gson.fromJson(data, dataType);
            }
            return result;
        } catch (RuntimeException e) {
            // The HTTP status is logged but never decides the result; a non-2xx answer with a
            // readable JSON body returns the code from that body.
            LogUtils2.log(method + " " + url + " answered " + response.statusCode + ": " + e);
            return new AbsResponse<>(-1, e.getMessage());
        }
    }

    /**
     * Like each one-line wrapper below, this only forwards to execute(BaseRequest); the request
     * class fixes URL, method and data type, and the declared AbsResponse type follows from the
     * request's type parameter.
     */
    public AbsResponse<AccessTokenResponse> login(UserLoginRequest request) {
        return execute(request);
    }

    public AbsResponse<AccessTokenResponse> register(UserRegisterRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> sendVeriCode(VeriCodeRequest request) {
        return execute(request);
    }

    public AbsResponse<ImgCodeModel> getImgCode(ImgCodeRequest request) {
        return execute(request);
    }

    public AbsResponse<AccessTokenResponse> snsRegister(SNSRegisterRequest request) {
        return execute(request);
    }

    public AbsResponse<AccessTokenResponse> guestLogin(GuestLoginRequst request) {
        return execute(request);
    }

    public AbsResponse<DeviceBody> registerDevice(DeviceRabbitMQRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> bindSns(SNSBindRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> cancelSns(SNSCancelRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> logOut(LogOutRequest request) {
        return execute(request);
    }

    public AbsResponse<AccessTokenResponse> getAccessToken(WebTokenRequest request) {
        return execute(request);
    }

    public AbsResponse<AppConfigModel> getAppConfig(AppConfigRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<Void> updateUser(UserUpdateRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<Void> follow(FollowRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<Void> cancelFollow(CancleFollowRequest request) {
        return execute(request);
    }

    public AbsResponse<List<FansAndFollowBean>> getFansAndFollow(GetFansAndFollowRequest request) {
        return execute(request);
    }

    public AbsResponse<List<SimpleUserInfo>> getLikedUsers(LikedUserRequest request) {
        return execute(request);
    }

    public AbsResponse<TimeLineModel> getTimeLine(TimeLineRequest request) {
        return execute(request);
    }

    public AbsResponse<RankModelResponse> getRank(RankModelRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> postAchievementFinish(AchievementFinishRequest request) {
        return execute(request);
    }

    public AbsResponse<DataCenterBean> getDataCenter(DataCenterRequest request) {
        return execute(request);
    }

    /**
     * Accepts any request typed to BodyReport rather than one request class.
     */
    public AbsResponse<BodyReport> getBodyReport(BaseRequest<BodyReport> request) {
        return execute(request);
    }

    public AbsResponse<List<ProfileTemplateModel>> getProfileTemplates(ProfileTemplateRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> modifyLessons(LessonModifyRequest request) {
        return execute(request);
    }

    public AbsResponse<List<CourseIntroduction>> getCourseIntroductions(CourseListRequest request) {
        return execute(request);
    }

    public AbsResponse<Lesson> getOneDayLesson(OneDayLessonRequest request) {
        return execute(request);
    }

    public AbsResponse<Lesson> getLesson(LessonRequest request) {
        return execute(request);
    }

    public AbsResponse<LessonFreeResponse> getLessonFree(LessonFreeRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> collect(CollectRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> cancelCollect(CancelCollectRequest request) {
        return execute(request);
    }

    public AbsResponse<List<FileResourceResponse>> getLessonResources(LessonResourceRequest request) {
        return execute(request);
    }

    public AbsResponse<List<FileResourceResponse>> getPlanResources(PlanResourceRequest request) {
        return execute(request);
    }

    public AbsResponse<List<BarrageModel>> getBarrages(BarragesRequest request) {
        return execute(request);
    }

    public AbsResponse<List<ActionIsNewModel>> getNewActions(NewActionRequest request) {
        return execute(request);
    }

    public AbsResponse<List<TimerSegment>> getPlanExercise(PlanExerciseRequest request) {
        return execute(request);
    }

    /**
     * Sends finished plan training and returns the server's list of LessonPlanPostBodyModel for
     * it.
     */
    public AbsResponse<List<LessonPlanPostBodyModel>> postPlanTraining(PlanTrainingRequest request) {
        return execute(request);
    }

    public AbsResponse<List<Music>> getMusicList(MusicListRequest request) {
        return execute(request);
    }

    public AbsResponse<TVActivityResponse> getTvActivities(ActivitiesForTVRequest request) {
        return execute(request);
    }

    public AbsResponse<UserShuffleMoment> getShuffleMoment(ShuffleDynamicRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<Void> likeMoment(MomentLikeRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<Void> cancelLikeMoment(MomentCancelLikeRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<Void> deleteAction(DeleteActionRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> report(ReportRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> shareTry(ActionShareTryRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<List<MomentInfo>> seekTeamMoments(SeekTeamMomentRequest request) {
        return execute(request);
    }

    public AbsResponse<ArticlesInfoResponse> getArticles(ArticlesRequest request) {
        return execute(request);
    }

    public AbsResponse<ArticleEditModel> getArticleEdit(ArticleEditRequest request) {
        return execute(request);
    }

    public AbsResponse<List<SearchTagData>> searchLabels(SearchLableRequest request) {
        return execute(request);
    }

    public AbsResponse<List<QuestionInfo>> getQuestions(QuestionRequest request) {
        return execute(request);
    }

    public AbsResponse<QuestionDetail> getQuestionDetail(QuestionDetailRequest request) {
        return execute(request);
    }

    public AbsResponse<List<AnswerInfo>> getAnswers(AnswerRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> postNewAnswer(PostNewAnswerRequest request) {
        return execute(request);
    }

    public AbsResponse<AnswerEditModel> getAnswerEdit(GetAnswerEditRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> editAnswer(EditAnswerRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> addFavorite(FavoriteRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> cancelFavorite(CancleFavoriteRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<UsersSearchResponse> searchUsers(UsersSearchRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<ArticlesSearchResponse> searchArticles(ArticlesSearchRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<MomentSearchResponse> searchMoments(MomentSearchRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<LessonSearchResponse> searchLessons(LessonSearchRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<AnswerSearchResponse> searchAnswers(AnswerSearchRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<UsersSearchResponse> searchTeammates(TeammatesSearchRequest request) {
        return execute(request);
    }

    public AbsResponse<Void> applyForTeam(ApplyForTeamRequest request) {
        return execute(request);
    }

    public AbsResponse<List<SimpleUserInfo>> getTeammates(MatchTeammatesRequest request) {
        return execute(request);
    }

    public AbsResponse<List<RunRecordResponse>> putRunRecords(PutRunRecordRequest request) {
        return execute(request);
    }

    public AbsResponse<List<AdModelResponse>> getAdModel(AdModelRequest request) {
        return execute(request);
    }

    @Override
    public AbsResponse<QRCodeResponse> getQrCode(QRCodeRequest request) {
        return execute(request);
    }

    public AbsResponse<TVUserInfo> getTvUserInfo(TVUserInfoRequest request) {
        return execute(request);
    }

    public AbsResponse<OrderResponse> createOrder(CreateOrderRequest request) {
        return execute(request);
    }

    public AbsResponse<PayModelResponse> getPayInfo(PayInfoRequest request) {
        return execute(request);
    }

    public AbsResponse<OrderInfo> queryOrderInfo(QueryOrderInfoRequest request) {
        return execute(request);
    }

    /**
     * Each no-argument getter builds a new request object per call, so nothing from an earlier
     * call is reused.
     */
    public AbsResponse<UserInfoBean> getUserInfo() {
        return execute(new MeUserInfoRequest());
    }

    public AbsResponse<UserLesson> getUserLesson() {
        return execute(new UserLessonRequest());
    }

    public AbsResponse<RunModel> getRunData() {
        return execute(new RunUserRequest());
    }

    public AbsResponse<List<CourseLable>> getCourseLabels() {
        return execute(new CourseLableRequest());
    }

    public AbsResponse<List<LessonModifyInfo>> getLessonModifyInfos() {
        return execute(new ChangeSchedulesRequest());
    }

    public AbsResponse<ScheduleBean> getSchedules() {
        return execute(new SchedulesRequest());
    }

    public AbsResponse<AchievementResponse> getAchievements() {
        return execute(new AchievementRequest());
    }

    /**
     * Uploads a file as raw bytes; type says what it is for (0 avatar, 11 article image, 12 cover).
     */
    public AbsResponse<SourceResponse> uploadSource(Context context, String token, int type, byte[] data) {
        // The token parameter goes into the query string, URL-encoded, while the header still
        // carries TokenManager's token. For type 11 and token "a b" the path is
        // "/resources?type=11&token=a+b"; a null token gives "token=" with nothing after it. The
        // bytes go unchanged with an octet-stream content type, and data is read as
        // SourceResponse.
        return execute(HttpClient.HttpMethod.POST, String.format("/resources?type=%d&token=%s", type, encode(token)),
                "application/octet-stream", data, SourceResponse.class);
    }

    public AbsResponse<MomentModel> publishMoment(Context context, String userId, byte[] imgData, boolean visible, String content, String tag) {
        // Image bytes travel inside the JSON as a Base64 string rather than as a separate part.
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        // With no image, base64 returns null; addProperty stores that as JSON null, and Gson's
        // default toJson leaves null members out, so the body then has no "img" key. The same
        // holds for every null field below.
        body.addProperty("img", base64(imgData));
        body.addProperty("visible", visible);
        body.addProperty("content", content);
        body.addProperty("tag", tag);
        return executeJson(HttpClient.HttpMethod.POST, "/moments", body, MomentModel.class);
    }

    /**
     * Posts to the same "/moments" path as the other overload but with a different set of fields
     * (content, extra, img, urlType instead of userId, visible, tag); the server tells them apart
     * by the fields present.
     */
    public AbsResponse<MomentModel> publishMoment(Context context, String content, String extra, byte[] imgData, String urlType) {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("extra", extra);
        body.addProperty("img", base64(imgData));
        body.addProperty("urlType", urlType);
        return executeJson(HttpClient.HttpMethod.POST, "/moments", body, MomentModel.class);
    }

    public AbsResponse<Void> postArticle(byte[] cover, String title, List<String> lables, String content) {
        // The answer's data is ignored because Void.class is passed; only code and msg are filled.
        return executeJson(HttpClient.HttpMethod.POST, "/articles", articleBody(cover, title, lables, content), Void.class);
    }

    public AbsResponse<Void> updateArticle(String articleId, byte[] cover, String title, List<String> lables, String content, int status) {
        // Same body as postArticle plus a status field, sent as PUT to the article's own path.
        JsonObject body = articleBody(cover, title, lables, content);
        body.addProperty("status", status);
        // The id is inserted with %s and not URL-encoded, so an id of "42" gives "/articles/42".
        return executeJson(HttpClient.HttpMethod.PUT, String.format("/articles/%s", articleId), body, Void.class);
    }

    /**
     * Each picture goes as the Base64 of its file; one that cannot be read is left out.
     */
    public AbsResponse<Void> submitFeedback(String feedbackId, String content, List<CreateImageItemUtils.ImageItem> images) {
        // Built by hand; pictures are read from disk with the singleton's application context, not
        // a caller's.
        JsonObject body = new JsonObject();
        body.addProperty("feedbackId", feedbackId);
        body.addProperty("content", content);
        JsonArray imageArray = new JsonArray();
        // A null list still sends "images" as an empty array.
        if (images != null) {
            for (CreateImageItemUtils.ImageItem image : images) {
                try {
                    // Files are read fully into memory and encoded one at a time; the array keeps
                    // the order of the list, minus any skipped picture.
                    imageArray.add(base64(FileUtils.readBytes(image.getPath(), context)));
                } catch (IOException e) {
                    LogUtils2.log("feedback image " + image.getPath() + " not read: " + e);
                }
            }
        }
        // Added even when every picture failed, so the server always sees the key.
        body.add("images", imageArray);
        return executeJson(HttpClient.HttpMethod.POST, "/feedback", body, Void.class);
    }

    /**
     * Posts a single "type" field to "/actions"; no data is read back.
     */
    public AbsResponse<Void> submitAction(String type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        return executeJson(HttpClient.HttpMethod.POST, "/actions", body, Void.class);
    }

    /**
     * Shared by postArticle and updateArticle so both send the same field names.
     */
    private JsonObject articleBody(byte[] cover, String title, List<String> lables, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        // A null list becomes an empty array, so "lables" is always present; otherwise Gson turns
        // the strings into a JSON array in list order.
        body.add("lables", lables == null ? new JsonArray() : gson.toJsonTree(lables));
        body.addProperty("content", content);
        // A null cover leaves out "cover", as null members are not written by toJson.
        body.addProperty("cover", base64(cover));
        return body;
    }

    /**
     * Uses the same JSON content type as execute(BaseRequest), so hand-built and request-object
     * bodies reach the server in one format.
     */
    private <T> AbsResponse<T> executeJson(HttpClient.HttpMethod method, String path, JsonObject body, Type dataType) {
        // Serialized with the shared Gson and encoded as UTF-8 before being handed to execute.
        return execute(method, path, "application/json; charset=utf-8", gson.toJson(body).getBytes(Charset.forName("UTF-8")), dataType);
    }

    /**
     * NO_WRAP keeps the Base64 text on one line, so no newline characters end up inside the JSON
     * string; null in gives null out.
     */
    private static String base64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Encodes a query value as UTF-8 form text, where a space becomes "+" and "&" becomes "%26",
     * so the value cannot split the query; null gives an empty string.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this fallback to the raw value
            // is not expected to run.
            return value;
        }
    }
}

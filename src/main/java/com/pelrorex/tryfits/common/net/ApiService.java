/*
 * Gives callers typed entry points for team details, former teammates, team chat records, opening
 * a team, the signed-in user's info and training records. Each method hands its request object to
 * the ApiClient fetched when the service is built and returns that call's AbsResponse as is, with
 * no check of its code here, so callers read code and msg themselves.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.FormerteammatesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MeUserInfoRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.OpenTeamRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutChatrecordsRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TeamChatRecordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TeamDetailRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TrainRecordsRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FormerTeamMatePage;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import java.util.List;

/**
 * The team and training-record calls, handed to ApiClient.
 */
public class ApiService {
    /**
     * Fetched once per service through ApiClient.getInstance, with the context given to
     * getInstance.
     */
    private final ApiClient client;

    private ApiService(Context context) {
        this.client = ApiClient.getInstance(context);
    }

    /**
     * Builds a new ApiService on every call rather than reusing one.
     */
    public static ApiService getInstance(Context context) {
        return new ApiService(context);
    }

    public AbsResponse<UserTeamInfo> getTeamDetail(TeamDetailRequest request) {
        return client.execute(request);
    }

    public AbsResponse<FormerTeamMatePage> getFormerTeammates(FormerteammatesRequest request) {
        return client.execute(request);
    }

    public AbsResponse<List<TeamChatRecordSimpleInfo>> getTeamChatRecords(TeamChatRecordRequest request) {
        return client.execute(request);
    }

    /**
     * Void data: only the code and msg of the answer matter to the caller.
     */
    public AbsResponse<Void> putChatRecords(PutChatrecordsRequest request) {
        return client.execute(request);
    }

    public AbsResponse<Void> openTeam(OpenTeamRequest request) {
        return client.execute(request);
    }

    /**
     * The only call that builds its own request: a fresh MeUserInfoRequest with nothing set by the
     * caller.
     */
    public AbsResponse<UserInfoBean> getUserInfo() {
        return client.execute(new MeUserInfoRequest());
    }

    public AbsResponse<List<TimerSegment>> getTrainRecords(TrainRecordsRequest request) {
        return client.execute(request);
    }
}

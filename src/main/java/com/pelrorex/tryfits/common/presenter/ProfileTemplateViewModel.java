package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.ProfileTemplateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.b_2;
import io.reactivex.e.g;
import io.reactivex.l_2;
import io.reactivex.n;
import io.reactivex.o;

import org.a.d;

import java.util.List;

/**
 * Loads profile templates for a question code and list of ids, reporting results under
 * PROFILE_REQUEST.
 */
public class ProfileTemplateViewModel extends BasePresenter {
    public static final int PROFILE_REQUEST = 0;

    private Context context;

    public ProfileTemplateViewModel(Context context) {
        this.context = context;
    }

    /**
     * Loading is raised in the callback given the subscription and lowered after every response,
     * whether handleResponse consumed it or not.
     */
    public void loadProfileTemplates(int questionCode, List<Integer> idList) {
        addDisposable(fetchProfileTemplates(new ProfileTemplateRequest(questionCode, idList))
                .h(new g<d>() {
                    @Override
                    public void a(d subscription) throws Exception {
                        emitLoadingEvent(new LoadingEvent(PROFILE_REQUEST, true));
                    }
                })
                .k(new g<AbsResponse<List<ProfileTemplateModel>>>() {
                    @Override
                    public void a(AbsResponse<List<ProfileTemplateModel>> listAbsResponse) throws Exception {
                        if (!handleResponse(PROFILE_REQUEST, listAbsResponse, context)) {
                            // Data is emitted only when handleResponse returns false.
                            emitDataEvent(new DataEvent(PROFILE_REQUEST, listAbsResponse.data));
                        }
                        emitLoadingEvent(new LoadingEvent(PROFILE_REQUEST, false));
                    }
                })
        );
    }

    private l_2<AbsResponse<List<ProfileTemplateModel>>> fetchProfileTemplates(final ProfileTemplateRequest request) {
        return l_2.a(new o<AbsResponse<List<ProfileTemplateModel>>>() {
            @Override
            public void a(@NonNull n<AbsResponse<List<ProfileTemplateModel>>> emitter) throws Exception {
                emitter.a(ApiClient.getInstance(context).execute(request));
                emitter.B_();
            }
        }, b_2.ERROR);

    }
}

/*
 * Retries a platform sign-up under a new nickname. The SNSRegisterRequest travels in the intent,
 * its name fills the edit box, and submit sends the same request again with the edited name. On
 * success the access and refresh tokens are saved, and the user goes to SelectSexActivity when the
 * returned gender is -1, or home otherwise. Errors are shown as toasts, and the user stays on the
 * page to try again.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.presenter.AccountApi;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * A platform sign-in whose nickname is taken: the user picks another and signs in again.
 */
public class NicknameSameActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_REQUEST = "snsRequest";

    @BindView(R.id.nickname_edit)
    EditText nicknameEdit;

    private SNSRegisterRequest snsRequest;

    @Override
    protected BasePresenter createViewModel() {
        return new AccountApi(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname_same;
    }

    @Override
    protected String getPageName() {
        return "昵称重复页";
    }

    @Override
    protected void initData() {
        // The page must be opened through start: without the extra this is null, and the next line
        // fails.
        snsRequest = getIntent().getParcelableExtra(EXTRA_REQUEST);
        nicknameEdit.setText(snsRequest.getName());
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                // Every data event from AccountApi here is taken to be the register response.
                AccessTokenResponse tokens = (AccessTokenResponse) event.data;
                VipPrefs.getInstance(NicknameSameActivity.this).saveToken(tokens.getToken());
                VipPrefs.getInstance(NicknameSameActivity.this).saveRefreshToken(tokens.getRefreshToken());
                // The returned gender and name are passed on together with 1.
                if (tokens.getGender() == -1) {
                    SelectSexActivity.start(NicknameSameActivity.this, tokens.getGender(), tokens.getName(), 1);
                } else {
                    HomeActivity.start(NicknameSameActivity.this);
                }
                // The page closes in both branches, so back does not return to it.
                finish();
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                ToastUtils.show(NicknameSameActivity.this, "" + event.message);
            }
        }));
    }

    @OnClick(R.id.nickname_submit)
    public void onSubmit() {
        // Whitespace around the name is trimmed. The same request object is sent again, so every
        // field other than the name stays as the sign-in set it.
        snsRequest.setName(nicknameEdit.getText().toString().trim());
        ((AccountApi) viewModel).snsRegister(snsRequest);
    }

    /**
     * The request goes into the intent as a Parcelable extra, and initData reads it back.
     */
    public static void start(Context context, SNSRegisterRequest request) {
        Intent intent = new Intent(context, NicknameSameActivity.class);
        intent.putExtra(EXTRA_REQUEST, request);
        context.startActivity(intent);
    }
}

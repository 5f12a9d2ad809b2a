/*
 * Registers a new account by phone number in three steps. First an image code is shown, then an
 * SMS code is sent once the image code is typed, and finally the account is registered with the
 * SMS code and a password. Image and SMS codes go through UserPresenter and the registration
 * through AccountPresenter. Both presenters feed the same handlers, and onData tells their results
 * apart. A successful registration stores the returned tokens, opens SelectSexActivity and closes
 * this page.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.pelrorex.tryfits.common.data.RequestDatas.UserRegisterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.AccountPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.UserPresenter;
import com.pelrorex.tryfits.common.utils.PasswordUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.utils.VipPrefs;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Registration with a phone number: an image code unlocks the SMS code, and the SMS code with a
 * password registers the account.
 */
public class PhoneActivity extends AbsMVVMBaseActivity {
    /**
     * Only chooses the title; when the extra is absent, the page acts as if it was opened from
     * login.
     */
    private static final String EXTRA_FROM_LOGIN = "fromLogin";

    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.img_code_edit)
    EditText imgCodeEdit;
    @BindView(R.id.img_code_image)
    ImageView imgCodeImage;
    @BindView(R.id.sms_code_edit)
    EditText smsCodeEdit;
    @BindView(R.id.password_edit)
    EditText passwordEdit;
    @BindView(R.id.phone_submit)
    Button submitButton;

    /**
     * Sign of the image code on screen, sent along with the typed image code. It stays null until
     * the first image code arrives.
     */
    private String imgCodeSign;
    private AccountPresenter accountPresenter;

    @Override
    protected BasePresenter createViewModel() {
        return new UserPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_layout;
    }

    @Override
    protected String getPageName() {
        return "手机注册页";
    }

    /**
     * The kind of SMS code this page asks for: 0 registers.
     */
    protected int getCodeType() {
        return 0;
    }

    @Override
    protected void initData() {
        setTitleText(getString(getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, true) ? R.string.phone_register : R.string.phone_register_new));
        setBackEnabled(true);
        accountPresenter = new AccountPresenter(this);
        // The same handlers serve both presenters, so onData and the error toast see events from
        // either one.
        observe(viewModel);
        observe(accountPresenter);
        ((UserPresenter) viewModel).loadImgCode();
    }

    private void observe(BasePresenter presenter) {
        addDisposable(presenter.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                onData(event);
            }
        }));
        addDisposable(presenter.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                ToastUtils.show(PhoneActivity.this, "" + event.message);
                if (event.requestId == UserPresenter.ACTION_VERI_CODE) {
                    // the server spends an image code on every try
                    ((UserPresenter) viewModel).loadImgCode();
                }
            }
        }));
        addDisposable(presenter.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                setLoadingVisible(event.loading);
            }
        }));
    }

    protected void onData(BasePresenter.DataEvent event) {
        // Image codes and tokens are recognised by payload type, and the SMS confirmation by
        // request id. The image-code check comes first, so an ImgCodeModel is never taken for
        // anything else.
        if (event.data instanceof ImgCodeModel) {
            ImgCodeModel imgCode = (ImgCodeModel) event.data;
            imgCodeSign = imgCode.getSign();
            // The image arrives as Base64 text; it is decoded to bytes and then to a bitmap for
            // the view.
            byte[] png = Base64.decode(imgCode.getImg(), Base64.DEFAULT);
            imgCodeImage.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        } else if (event.requestId == UserPresenter.ACTION_VERI_CODE) {
            ToastUtils.show(this, getString(R.string.phone_sms_sent));
        } else if (event.data instanceof AccessTokenResponse) {
            AccessTokenResponse tokens = (AccessTokenResponse) event.data;
            // Both tokens are stored before the next page opens.
            VipPrefs.getInstance(this).saveToken(tokens.getToken());
            VipPrefs.getInstance(this).saveRefreshToken(tokens.getRefreshToken());
            SelectSexActivity.start(this, tokens.getGender(), tokens.getName(), 1);
            // Removes this page from the back stack, so going back from the next page does not
            // return here.
            finish();
        }
    }

    @OnClick({R.id.img_code_image, R.id.send_sms_button, R.id.phone_submit})
    public void onClick(View view) {
        String phone = phoneEdit.getText().toString().trim();
        // The refresh check comes before the phone check, so a new image code can be loaded with
        // the phone field empty. Sending the SMS and submitting both need a valid number first.
        if (view.getId() == R.id.img_code_image) {
            ((UserPresenter) viewModel).loadImgCode();
        } else if (!NetworkUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, getString(R.string.phone_invalid));
        } else if (view.getId() == R.id.send_sms_button) {
            ((UserPresenter) viewModel).sendVeriCode(phone, getCodeType(), imgCodeEdit.getText().toString().trim(), imgCodeSign);
        } else {
            // The password is trimmed and passed through PasswordUtils.encrypt here, so submit
            // only gets the encrypted form.
            submit(phone, smsCodeEdit.getText().toString().trim(), PasswordUtils.encrypt(passwordEdit.getText().toString().trim()));
        }
    }

    /**
     * Builds the request from the phone, the SMS code, the encrypted password and the device data
     * from RunMapUtils, and hands it to AccountPresenter. The outcome comes back through onData or
     * the error stream.
     */
    protected void submit(String phone, String smsCode, String encryptedPassword) {
        UserRegisterRequest request = new UserRegisterRequest();
        request.setPhone(phone);
        request.setCode(smsCode);
        request.setPwd(encryptedPassword);
        request.setDevice(RunMapUtils.collectDeviceData(this));
        accountPresenter.register(request);
    }

    /**
     * fromLogin only picks between the two titles.
     */
    public static void start(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, PhoneActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        context.startActivity(intent);
    }
}

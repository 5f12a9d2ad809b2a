/*
 * Logs in by phone number and password or through QQ, Weibo or WeChat, then routes the user on.
 * The submit button is enabled only while the name passes NetworkUtils.isPhoneNumber and the
 * password is 6 to 16 characters. Every login path first calls ensureDeviceInfo, which fills
 * deviceData only after READ_PHONE_STATE is granted; while it is still null the action returns and
 * needs another tap. Phone login sends a UserLoginRequest and social logins send an
 * SNSRegisterRequest through AccountApi. Results come back on AccountApi's data, error and loading
 * streams, filtered to request ids 0 and 1.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.PlatformSupport;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.pelrorex.tryfits.common.permission.PermissionCallbackAdapter;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserLoginRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.presenter.AccountApi;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.PasswordUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.utils.VipPrefs;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class LoginActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.nameEdit)
    EditText nameEdit;
    @BindView(R.id.passwordEdit)
    EditText passwordEdit;
    @BindView(R.id.showPasswordCB)
    CheckBox showPasswordCB;
    @BindView(R.id.login_forget_pwd)
    TextView loginForgetPwd;
    @BindView(R.id.login_submit)
    Button loginSubmit;
    @BindView(R.id.qqView)
    ImageView qqView;
    @BindView(R.id.weiboView)
    ImageView weiboView;
    @BindView(R.id.weichatView)
    ImageView weichatView;
    /**
     * Both flags start false, so the submit button stays disabled until both watchers have seen
     * valid text.
     */
    private boolean nameValid = false;
    private boolean passwordValid = false;

    private RxPermissions permissions;

    private DeviceData deviceData;

    /**
     * Kept from the last completed social sign-in so the error handler can pass it on.
     */
    private SNSRegisterRequest snsRequest;

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    protected AccountApi createPresenter() {
        return new AccountApi(this);
    }

    @Override
    protected String getPageName() {
        return "登录页";
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login_layout;
    }

    @Override
    protected void initData() {
        showTitleBar(true);
        setupViews();
        bindObservers();
    }

    private void bindObservers() {
        // viewModel is replaced by a new AccountApi here, and the subscriptions below and every
        // later request use this instance.
        viewModel = createPresenter();
        permissions = new RxPermissions(this);
        addDisposable(((AccountApi) this.viewModel).getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent accessTokenResponseDataEvent) throws Exception {
                // On success both tokens are saved before navigating; gender -1 opens
                // SelectSexActivity, any other value opens HomeActivity, and either way this page
                // finishes with the exit transition.
                if (accessTokenResponseDataEvent.requestId == 0 || accessTokenResponseDataEvent.requestId == 1) {
                    final AccessTokenResponse accessTokenResponse = (AccessTokenResponse) accessTokenResponseDataEvent.data;
                    VipPrefs.getInstance(LoginActivity.this).saveToken(accessTokenResponse.getToken());
                    VipPrefs.getInstance(LoginActivity.this).saveRefreshToken(accessTokenResponse.getRefreshToken());
                    if (accessTokenResponse.getGender() == -1) {
                        SelectSexActivity.start(LoginActivity.this, accessTokenResponse.getGender(), accessTokenResponse.getName(), 1);
                    } else {
                        HomeActivity.start(LoginActivity.this);
                    }
                    finish();
                    applyExitTransition();
                }
            }
        }));
        addDisposable(((AccountApi) this.viewModel).getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                // The server message is toasted; for codes 2006 and 2022 NicknameSameActivity also
                // opens with the stored snsRequest.
                if (errorEvent.requestId == 0 || errorEvent.requestId == 1) {
                    ToastUtils.show(LoginActivity.this, errorEvent.message + "");
                    if (errorEvent.code == 2006 || errorEvent.code == 2022) {
                        NicknameSameActivity.start(LoginActivity.this, snsRequest);
                    }
                }
            }
        }));
        addDisposable(((AccountApi) this.viewModel).getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                // The loading indicator follows only the same two request ids.
                if (loadingEvent.requestId == 0 || loadingEvent.requestId == 1) {
                    setLoadingVisible(loadingEvent.loading);
                }
            }
        }));
    }

    private void setupViews() {
        // With PlatformSupport disabled only the WeChat button stays visible.
        if (!PlatformSupport.isEnabled()) {
            qqView.setVisibility(View.GONE);
            weiboView.setVisibility(View.GONE);
            weichatView.setVisibility(View.VISIBLE);
        }
        setTitleText("登录");
        // The toolbar end text opens PhoneActivity with true when tapped.
        setToolbarEnd(null, -1, 13, "注册");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneActivity.start(LoginActivity.this, true);
            }
        });
        showPasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // After swapping the transformation method the caret is put back at the end of
                    // the text.
                    passwordEdit.setSelection(passwordEdit.length());
                } else {
                    //隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                }
            }
        });
        passwordEdit.addTextChangedListener(new com.pelrorex.tryfits.common.data.MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final String pwd = s.toString();
                // Length limits are inclusive: 5 characters is invalid, 6 and 16 are valid, 17 is
                // not.
                if (pwd.length() < 6 || pwd.length() > 16) {
                    passwordValid = false;
                } else {
                    passwordValid = true;
                }
                // Both watchers recompute the button from both flags, so the order in which fields
                // are edited does not matter.
                loginSubmit.setEnabled(nameValid && passwordValid);
            }
        });

        nameEdit.addTextChangedListener(new com.pelrorex.tryfits.common.data.MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (com.pelrorex.tryfits.common.net.NetworkUtils.isPhoneNumber(s.toString())) {
                    nameValid = true;
                } else {
                    nameValid = false;
                }
                loginSubmit.setEnabled(nameValid && passwordValid);
            }
        });
    }

    @OnClick({2131297561, R.id.login_forget_pwd, R.id.login_submit, R.id.qqView, R.id.weichatView, R.id.weiboView})
    public void OnClick(View view) {
        // Ids in the binding list without a case here fall to the default branch and do nothing.
        switch (view.getId()) {
            case R.id.login_forget_pwd:
                ChangePasswordActivity.start(this, "忘记密码");
                break;
            case R.id.login_submit:
                submitLogin();
                break;
            case R.id.qqView:
                loginWithQq();
                break;

            case R.id.weichatView:
                loginWithWeChat();
                break;

            case R.id.weiboView:
                loginWithWeibo();
                break;
            default:

                break;
        }
    }

    private void submitLogin() {
        ensureDeviceInfo();
        // Returns when the device data is not yet available, for example while the permission
        // request is still pending.
        if (deviceData == null) {
            return;
        }
        final UserLoginRequest userLoginRequest = new UserLoginRequest();
        userLoginRequest.setDevice(deviceData);
        userLoginRequest.setPhone(nameEdit.getText().toString().trim());
        // Phone and password are trimmed, and the password is encrypted by PasswordUtils before it
        // is sent.
        userLoginRequest.setPwd(PasswordUtils.encrypt(passwordEdit.getText().toString().trim()));

        ((AccountApi) this.viewModel).login(userLoginRequest);
    }

    public void ensureDeviceInfo() {
        //读取手机设备信息需要获取权限
        if (deviceData == null) {
            // Requests the permission only while deviceData is missing; once collected, later
            // calls do nothing. A denial toasts the denied permission name and leaves deviceData
            // null.
            addDisposable(PermissionHelper.requestPermissions(permissions,
                new PermissionCallbackAdapter() {
                    @Override
                    public void allGranted() {
                        deviceData = RunMapUtils.collectDeviceData(LoginActivity.this);
                    }

                    @Override
                    public void denied(String deniedPermission) {
                        ToastUtils.show(LoginActivity.this, deniedPermission);
                    }
                }, "android.permission.READ_PHONE_STATE"));
        }
    }

    private void loginWithQq() {
        ensureDeviceInfo();
        if (deviceData == null) {
            return;
        }

        // QQ sign-in: on success the profile map fills an SNSRegisterRequest with channel 3,
        // taking the open id from the "openid" key.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                // Assigned to the field, not a local, so the error stream can pass the same
                // request to NicknameSameActivity.
                snsRequest = new SNSRegisterRequest();
                snsRequest.setAccessToken(data.get("accessToken"));
                snsRequest.setChannel(3);
                snsRequest.setOpenId(data.get("openid"));
                snsRequest.setName(data.get("name"));
                snsRequest.setAvatar(data.get("iconurl"));
                snsRequest.setExpireTime(data.get("expiration"));
                snsRequest.setDevice(deviceData);
                ((AccountApi) viewModel).snsRegister(snsRequest);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                ToastUtils.show(LoginActivity.this, "QQ授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                ToastUtils.show(LoginActivity.this, "QQ取消授权");
            }
        });
    }

    private void loginWithWeibo() {
        ensureDeviceInfo();
        if (deviceData == null) {
            return;
        }
        // Weibo sign-in uses channel 2 and reads the open id from the "uid" key instead of
        // "openid".
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                snsRequest = new SNSRegisterRequest();
                snsRequest.setAccessToken(data.get("accessToken"));
                snsRequest.setChannel(2);
                snsRequest.setOpenId(data.get("uid"));
                snsRequest.setName(data.get("name"));
                snsRequest.setAvatar(data.get("iconurl"));
                snsRequest.setExpireTime(data.get("expiration"));
                snsRequest.setDevice(deviceData);
                ((AccountApi) viewModel).snsRegister(snsRequest);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                ToastUtils.show(LoginActivity.this, "微博授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                ToastUtils.show(LoginActivity.this, "微博取消授权");
            }
        });
    }

    private void loginWithWeChat() {
        ensureDeviceInfo();
        if (deviceData == null) {
            return;
        }
        // WeChat sign-in uses channel 7 and the "openid" key.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                snsRequest = new SNSRegisterRequest();
                snsRequest.setAccessToken(data.get("accessToken"));
                snsRequest.setChannel(7);
                snsRequest.setOpenId(data.get("openid"));
                snsRequest.setName(data.get("name"));
                snsRequest.setAvatar(data.get("iconurl"));
                snsRequest.setExpireTime(data.get("expiration"));
                snsRequest.setDevice(deviceData);
                ((AccountApi) viewModel).snsRegister(snsRequest);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                ToastUtils.show(LoginActivity.this, "微信授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                ToastUtils.show(LoginActivity.this, "微信取消授权");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so authorizations that return through an activity result
        // reach the listeners above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI resources held for this activity after the base teardown.
        UMShareAPI.get(this).release();
    }

    public static void start(Context context) {
        // Plain start with no extras; handleIntent here reads nothing.
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}

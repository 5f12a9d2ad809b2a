/*
 * Lets the user change the avatar, the city and the cover image, with all server work done through
 * UserPresenter. initData wires the three rows, subscribes to the presenter's data, error and
 * loading streams, and asks for the user info and the city list. Results come back as data events,
 * told apart by requestId. A city change goes from the province dialog to the city dialog and then
 * to updateUser. A cover pick is uploaded at once, while an avatar pick goes through
 * AvatarActivity. A successful update or upload, and every return from AvatarActivity, reloads the
 * user info.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.commonDatas.ChinaCity;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.UserPresenter;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 我的资料: the avatar (picked, then shown on AvatarActivity to upload), the city (from the list
 * in assets/china.js) and the page cover (picked and uploaded).
 */
public class PersonalCenterActivity extends AbsMVVMBaseActivity {
    /**
     * Request codes for the gallery picker; the result handler tells an avatar pick from a cover
     * pick by them.
     */
    private static final int REQUEST_PICK_AVATAR = 1;
    private static final int REQUEST_PICK_COVER = 2;

    @BindView(R.id.personal_avatar_row)
    View avatarRow;
    @BindView(R.id.personal_avatar)
    ImageView avatarImage;
    @BindView(R.id.personal_name)
    TextView nameTv;
    @BindView(R.id.personal_city_row)
    View cityRow;
    @BindView(R.id.personal_city)
    TextView cityTv;
    @BindView(R.id.personal_cover_row)
    View coverRow;
    @BindView(R.id.personal_cover)
    ImageView coverImage;

    /**
     * userInfo is set by bindUserInfo and cities by the city-list event; both stay null until
     * their load arrives.
     */
    private UserInfoBean userInfo;
    private List<ChinaCity> cities;

    @Override
    protected BasePresenter createViewModel() {
        return new UserPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center_layout;
    }

    @Override
    protected String getPageName() {
        return "个人资料页";
    }

    @Override
    protected void initData() {
        setTitleText("个人资料");
        setBackEnabled(true);
        subscribeEvents();
        avatarRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_PICK_AVATAR);
            }
        });
        coverRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_PICK_COVER);
            }
        });
        cityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before both loads have arrived do nothing.
                if (cities != null && userInfo != null) {
                    // the pickers open on the city stored now, when there is one
                    if (userInfo.getCityId() != null) {
                        ((UserPresenter) viewModel).selectCity(cities, userInfo.getProvinceId(), userInfo.getCityId());
                    } else {
                        // With no stored city, both dialogs open with their first entry checked.
                        showProvinces(0, 0);
                    }
                }
            }
        });
        ((UserPresenter) viewModel).loadUserInfo();
        ((UserPresenter) viewModel).loadChinaCities();
    }

    private void subscribeEvents() {
        // Each stream is moved to the main thread before it touches views, and each subscription
        // is handed to addDisposable.
        addDisposable(viewModel.getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent event) {
                        if (event.requestId == UserPresenter.ACTION_USER_INFO) {
                            bindUserInfo((UserInfoBean) event.data);
                        } else if (event.requestId == UserPresenter.ACTION_CITY_LIST) {
                            cities = (List<ChinaCity>) event.data;
                        } else if (event.requestId == UserPresenter.ACTION_CITY_SELECT) {
                            // The presenter reports the stored city as two list positions,
                            // province first; they seed the two dialogs.
                            int[] positions = (int[]) event.data;
                            showProvinces(positions[0], positions[1]);
                        } else if (event.requestId == UserPresenter.ACTION_UPDATE_USER
                                || event.requestId == UserPresenter.ACTION_UPLOAD_COVER) {
                            // A city change and a cover upload both end here; reloading refreshes
                            // the name, the city and the images.
                            ToastUtils.show(PersonalCenterActivity.this, "修改成功");
                            ((UserPresenter) viewModel).loadUserInfo();
                        }
                    }
                }));
        addDisposable(viewModel.getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent event) {
                        ToastUtils.show(PersonalCenterActivity.this, "" + event.message);
                    }
                }));
        addDisposable(viewModel.getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent event) {
                        setLoadingVisible(event.loading);
                    }
                }));
    }

    private void bindUserInfo(UserInfoBean info) {
        userInfo = info;
        nameTv.setText(info.getName());
        // Without a city id the row stays blank; otherwise the province and the city are joined by
        // a space.
        cityTv.setText(info.getCityId() == null ? "" : info.getProvince() + " " + info.getCity());
        // A missing avatar shows the default picture, and dontAnimate drops Glide's fade-in.
        Glide.with(this).load(info.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImage);
        Glide.with(this).load(info.getCoverUrl()).dontAnimate().centerCrop().into(coverImage);
    }

    /**
     * provincePosition only marks the checked row. cityPosition is carried into the city dialog
     * whichever province is chosen.
     */
    private void showProvinces(int provincePosition, final int cityPosition) {
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle("选择省份").setSingleChoiceItems(names, provincePosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The province dialog closes before the city dialog opens, so only one dialog is
                // on screen at a time.
                showCities(cities.get(which), cityPosition);
            }
        }).show();
    }

    private void showCities(final ChinaCity province, int cityPosition) {
        String[] names = new String[province.getCities().size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = province.getCities().get(i).getName();
        }
        // The carried position is clamped to the chosen province: position 12 in a province with 5
        // cities checks the last one, index 4. A province with no cities gives -1, which checks
        // nothing.
        new AlertDialog.Builder(this).setTitle("选择城市").setSingleChoiceItems(names, Math.min(cityPosition, names.length - 1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ChinaCity.CityBean city = province.getCities().get(which);
                UserUpdateRequest request = new UserUpdateRequest();
                // Sends the names and values of both the province and the city. The screen changes
                // only after the ACTION_UPDATE_USER event reloads the user info.
                request.setCity(province.getName(), province.getValue(), city.getName(), city.getValue());
                ((UserPresenter) viewModel).updateUser(request);
            }
        }).show();
    }

    private void pickImage(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is checked before the result code, so any return from AvatarActivity reloads the
        // user info, whether it was cancelled or not.
        if (requestCode == AvatarActivity.REQUEST_CODE) {
            ((UserPresenter) viewModel).loadUserInfo();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // An avatar pick hands its URI to AvatarActivity. A cover pick is turned into a file
            // path and uploaded straight away.
            if (requestCode == REQUEST_PICK_AVATAR) {
                AvatarActivity.start(this, data.getData(), false);
            } else if (requestCode == REQUEST_PICK_COVER) {
                ((UserPresenter) viewModel).uploadCover(new CreateImageItemUtils(this).getImagePath(data.getData()));
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PersonalCenterActivity.class));
    }
}

/*
 * Sends a POST to "/sns" carrying a third-party social account and expects an AccessTokenResponse
 * in reply. The caller fills the open id, token, channel code, display name, avatar, expiry text
 * and device data through setters. The same object implements Parcelable so it can be handed
 * between Android components, which ties writeToParcel and the Parcel constructor to one shared
 * field order.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class SNSRegisterRequest extends BaseRequest<AccessTokenResponse> implements Parcelable {
    /**
     * Channel codes for the channel field. The values are not contiguous: 6 is unused, and weibo
     * (2) is declared after qq (3), so pass these constants rather than bare numbers.
     */
    public static final int Channel_wechat=0;
    public static final int Channel_wechatTimeLine=1;
    public static final int Channel_qq=3;
    public static final int Channel_weibo=2;
    public static final int Channel_app=4;
    public static final int Channel_guest=5;
    public static final int Channel_td_wechat=7;
    /**
     * Expose only matters when Gson is built with excludeFieldsWithoutExposeAnnotation; in that
     * case each of the seven instance fields, device included, goes into the JSON body.
     */
    @Expose
    private String openId;
    @Expose
    private String accessToken;
    //微信:0，微信朋友圈:1,2:新浪微博，3:QQ
    @Expose
    private int channel;
    @Expose
    private String name;
    @Expose
    private String avatar;
    @Expose
    private String  expireTime;
    /**
     * Package-private, so code in this package can set it without setDevice; it may be null.
     */
    @Expose
    DeviceData device;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    //微信:0，微信朋友圈:1,2:新浪微博，3:QQ
    public int getChannel() {
        return channel;
    }

    //微信:0，微信朋友圈:1,2:新浪微博，3:QQ
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public DeviceData getDevice() {
        return device;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    @Override
    protected Class<AccessTokenResponse> getResultClass() {
        return AccessTokenResponse.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return "/sns";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order and read back in the same order by the Parcel
     * constructor, so adding or moving a field means changing both, or later reads pick up the
     * wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.openId);
        dest.writeString(this.accessToken);
        dest.writeInt(this.channel);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.expireTime);
        dest.writeParcelable(this.device, flags);
    }

    /**
     * Fields start null and channel starts at 0, which equals Channel_wechat.
     */
    public SNSRegisterRequest() {
    }

    protected SNSRegisterRequest(Parcel in) {
        this.openId = in.readString();
        this.accessToken = in.readString();
        this.channel = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.expireTime = in.readString();
        // DeviceData's class loader lets the parcel rebuild the device object; a device that was
        // written as null comes back as null.
        this.device = in.readParcelable(DeviceData.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances from a Parcel; newArray only
     * allocates an empty array.
     */
    public static final Creator<SNSRegisterRequest> CREATOR = new Creator<SNSRegisterRequest>() {
        @Override
        public SNSRegisterRequest createFromParcel(Parcel source) {
            return new SNSRegisterRequest(source);
        }

        @Override
        public SNSRegisterRequest[] newArray(int size) {
            return new SNSRegisterRequest[size];
        }
    };

    @Override
    public String toString() {
        return "SNSRegisterRequest{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", channel=" + channel +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", device=" + device +
                '}';
    }
}

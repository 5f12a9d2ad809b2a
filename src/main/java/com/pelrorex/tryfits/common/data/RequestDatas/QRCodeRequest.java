/*
 * Posts a code string to /qrcode and parses the reply as a QRCodeResponse. The single @Expose
 * field code is the whole body. The request is Parcelable with code as its only parcelled value.
 * The no-argument constructor leaves code null until setCode is called.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class QRCodeRequest extends BaseRequest<QRCodeResponse> implements Parcelable {

    @Expose
    private String code;

    public QRCodeRequest(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected Class<QRCodeResponse> getResultClass() {
        return QRCodeResponse.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return "/qrcode";
    }

    @Override
    public String toString() {
        return "QRCodeRequest{" +
                "code='" + code + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only code; the Parcel constructor reads it back with readString, which restores a
     * null as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
    }

    public QRCodeRequest() {
    }

    protected QRCodeRequest(Parcel in) {
        this.code = in.readString();
    }

    /**
     * Factory that Parcel uses to rebuild the request from its single string.
     */
    public static final Creator<QRCodeRequest> CREATOR = new Creator<QRCodeRequest>() {
        @Override
        public QRCodeRequest createFromParcel(Parcel source) {
            return new QRCodeRequest(source);
        }

        @Override
        public QRCodeRequest[] newArray(int size) {
            return new QRCodeRequest[size];
        }
    };
}

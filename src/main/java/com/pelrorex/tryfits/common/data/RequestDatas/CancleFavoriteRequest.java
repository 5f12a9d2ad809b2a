/*
 * Describes a DELETE on /favorites that removes one favourite, expecting no result. The favourite
 * is identified by a numeric content type and a document id, both sent as query parameters. The
 * class also implements Parcelable, so these two values can be written to and rebuilt from an
 * Android Parcel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 取消收藏
 * <p>
 * 收藏相关
 */
public class CancleFavoriteRequest extends BaseRequest<Void> implements Parcelable{

    /**
     * These are the values for type. getUrl passes the number through unchanged, so TYPE_QUESTION
     * becomes type=2.
     */
    public static final int TYPE_ANSWER = 0;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_QUESTION = 2;

    @Expose
    private int type;

    /**
     * Named id in Java but keyed docId for Gson, matching the query parameter name.
     */
    @Expose
    @SerializedName("docId")
    private String id;

    public CancleFavoriteRequest(int type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.DELETE;
    }

    @Override
    public String getUrl() {
        return String.format("/favorites?type=%d&docId=%s", type, id);
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type before id. The Parcel constructor must read them in this same order, or each
        // field receives the other's data.
        dest.writeInt(this.type);
        dest.writeString(this.id);
    }

    /**
     * Leaves type at 0, which equals TYPE_ANSWER, and id null, which formats as "null" in the URL.
     */
    public CancleFavoriteRequest() {
    }

    protected CancleFavoriteRequest(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. newArray only allocates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<CancleFavoriteRequest> CREATOR = new Parcelable.Creator<CancleFavoriteRequest>() {
        @Override
        public CancleFavoriteRequest createFromParcel(Parcel source) {
            return new CancleFavoriteRequest(source);
        }

        @Override
        public CancleFavoriteRequest[] newArray(int size) {
            return new CancleFavoriteRequest[size];
        }
    };

    @Override
    public String toString() {
        return "CancleFavoriteRequest{" +
                "type=" + type +
                ", id='" + id + '\'' +
                '}';
    }
}

package vigo.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import vigo.sdk.VigoConfig;

/**
 * What the survey screen needs of the session it asks about: the service id (sdkKey), the
 * session id, the content type and the user id the answers are sent with.
 */
public class VigoSessionInfo implements Parcelable {
    public String sdkKey;
    public String sessionId;
    public String contentType;
    public String userId = VigoConfig.defaultUserId;

    public VigoSessionInfo() {
    }

    public VigoSessionInfo setContentKey(String contentKey) {
        sdkKey = contentKey;
        return this;
    }

    public VigoSessionInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public VigoSessionInfo setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    protected VigoSessionInfo(Parcel in) {
        sdkKey = in.readString();
        sessionId = in.readString();
        contentType = in.readString();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sdkKey);
        dest.writeString(sessionId);
        dest.writeString(contentType);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VigoSessionInfo> CREATOR = new Creator<VigoSessionInfo>() {
        @Override
        public VigoSessionInfo createFromParcel(Parcel in) {
            return new VigoSessionInfo(in);
        }

        @Override
        public VigoSessionInfo[] newArray(int size) {
            return new VigoSessionInfo[size];
        }
    };
}

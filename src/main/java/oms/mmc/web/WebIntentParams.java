/*
 * A Parcelable holder of what a web page screen is opened with, so it can travel as an Intent
 * extra. writeToParcel writes five strings and then the SSL flag as an int, and the Parcel
 * constructor reads them back in the same order; CREATOR rebuilds instances from that layout. Only
 * url and channel have setters, so the other fields get values only from a parcel.
 */
package oms.mmc.web;

import android.os.Parcel;
import android.os.Parcelable;

/** What a web page is opened with: its URL and channel, and for a product page the product, domain and app. */
public class WebIntentParams implements Parcelable {

    private String url;
    private String channel;
    private String productId;
    private String domain;
    private String appName;
    private boolean showSslWarning;

    public WebIntentParams() {
    }

    protected WebIntentParams(Parcel in) {
        // The read order must match the write order exactly; a new field has to go at the same
        // position in both methods, or every later field reads the wrong slot.
        url = in.readString();
        channel = in.readString();
        productId = in.readString();
        domain = in.readString();
        appName = in.readString();
        // The flag travels as an int: 1 for true and 0 for false are written, and any nonzero
        // value read back counts as true.
        showSslWarning = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(channel);
        dest.writeString(productId);
        dest.writeString(domain);
        dest.writeString(appName);
        dest.writeInt(showSslWarning ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<WebIntentParams> CREATOR = new Creator<WebIntentParams>() {
        @Override
        public WebIntentParams createFromParcel(Parcel in) {
            return new WebIntentParams(in);
        }

        @Override
        public WebIntentParams[] newArray(int size) {
            // Used when WebIntentParams arrays are read from a parcel.
            return new WebIntentParams[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProductId() {
        return productId;
    }

    public String getDomain() {
        return domain;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isShowSslWarning() {
        return showSslWarning;
    }
}

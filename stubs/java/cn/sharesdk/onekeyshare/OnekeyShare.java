package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for ShareSDK's share sheet (not served): keeps what is set; show() shares nothing. */
public class OnekeyShare {
    private boolean mDisableSSO;
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private Bitmap mImageData;
    private String mUrl;

    public void disableSSOWhenAuthorize() {
        mDisableSSO = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageData(Bitmap imageData) {
        mImageData = imageData;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * ShareSDK opens its share panel here; this empty body shows and shares nothing.
     */
    public void show(Context context) {
    }
}

// Plain stand-in for the vendor share service ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): show() shares on the
// platform set, which reports ShareSDK.sOutcome to the callback; the content goes nowhere.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private PlatformActionListener mCallback;
    private String mPlatform;

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setSilent(boolean silent) {
    }

    public void setTitle(String title) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /**
     * Unlike ShareSDK, which sends the title, text, image and URL set above, this stub passes
     * empty ShareParams, so none of that content is used.
     */
    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(context, mPlatform);
        platform.setPlatformActionListener(mCallback);
        platform.share(new Platform.ShareParams());
    }
}

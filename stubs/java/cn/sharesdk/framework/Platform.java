// Plain stand-in for the vendor share service ShareSDK (cn.sharesdk): a share platform; share() sends nothing and
// reports ShareSDK.sOutcome to the listener at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;

    Platform() {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        if (mListener == null) {
            return;
        }
        if (ShareSDK.sOutcome == ShareSDK.COMPLETE) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else if (ShareSDK.sOutcome == ShareSDK.ERROR) {
            mListener.onError(this, ACTION_SHARE, new Throwable("share client not installed"));
        } else {
            mListener.onCancel(this, ACTION_SHARE);
        }
    }

    /** what to share; no share client receives it */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImagePath(String imagePath) {
        }

        public void setUrl(String url) {
        }

        public void setShareType(int shareType) {
        }
    }
}

// Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: openGallerySingle starts
// PhotoSelectActivity, which lets the user pick one picture (system gallery, or system camera when enabled) and hands
// its path to the callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    private static CoreConfig sCoreConfig;
    static OnHanlderResultCallback sCallback;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(sCoreConfig.context, PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(PhotoSelectActivity.EXTRA_ENABLE_CAMERA, (config != null ? config : sCoreConfig.functionConfig).enableCamera);
        if (!(sCoreConfig.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        sCoreConfig.context.startActivity(intent);
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}

// Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: the context the picker is
// started from, and its default functions.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    final Context context;
    FunctionConfig functionConfig;

    private CoreConfig(Context context) {
        this.context = context;
    }

    public static class Builder {

        private final CoreConfig config;

        /**
         * This stub ignores the image loader and theme, whereas GalleryFinal's builder keeps both
         * for its own picker screens.
         */
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            config = new CoreConfig(context);
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            config.functionConfig = functionConfig;
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimcation) {
            return this;
        }

        public CoreConfig build() {
            return config;
        }
    }
}

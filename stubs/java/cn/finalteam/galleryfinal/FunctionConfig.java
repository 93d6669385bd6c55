// Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: what the picker offers.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    boolean enableCamera;

    public static class Builder {

        private final FunctionConfig config = new FunctionConfig();

        /** true: the system camera is offered beside the gallery */
        public Builder setEnableCamera(boolean enableCamera) {
            config.enableCamera = enableCamera;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}

// Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: a picked photo.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    /** a readable file */
    public String getPhotoPath() {
        return photoPath;
    }
}

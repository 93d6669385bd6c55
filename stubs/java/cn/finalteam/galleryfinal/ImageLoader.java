// Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: the app's image loader for the
// picker. The picker here is the system's, which draws its own thumbnails, so nothing is asked of it.
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
}

// Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: the app's scroll listener for
// the picker's grid. The picker here is the system's, so it is kept and not called.
package cn.finalteam.galleryfinal;

public abstract class PauseOnScrollListener {

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
    }
}

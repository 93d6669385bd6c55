// Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: the picker's colours (the system
// picker keeps its own).
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static final ThemeConfig DARK = new ThemeConfig();
}

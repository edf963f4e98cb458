package app.model;

/**
 * One gallery page: fileName holds the image's file name.
 */
public class GalleryPage {
    public final String fileName;

    public GalleryPage(String fileName) {
        this.fileName = fileName;
    }
}

package app.model;

/**
 * One row of data (id, name, big = image type, small = HTML text) or of data2 (id, name,
 * small = its text).
 */
public class GalleryItem {
    public String id;
    public String name;
    public String big;
    public String small;
}

/*
 * Plain bean holding two URL strings; BgImageAdapter loads getThumbnail() into its views. Both
 * fields stay null until set.
 */
package models;

/**
 * A background image from the content server: its full image and its thumbnail URLs.
 */
public class CategoryImage {
    private String image;
    private String thumbnail;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

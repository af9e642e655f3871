/*
 * Carries one movie's data between screens; because it is Serializable, it can be put whole into
 * an Intent or Bundle. Each screen fills only what its source gives. Category lists set id, title,
 * rating, quality and thumbnail, while saved favourites set only id, title and image. Any other
 * getter may therefore return null, and an unset id stays 0.
 */
package com.qualavex.atalahsoc;

import java.io.Serializable;

/**
 * A movie as the server describes it; lists fill only some of the fields, the detail screen all.
 */
public class MovieItem implements Serializable {

    /**
     * Numeric id; screens pass it on as the String extra "Id", and favourites store it as text.
     */
    private int id;
    /**
     * Shown as the movie's title by the adapters and stored in the title column of favourites.
     */
    private String channelName;
    private String channelRating;
    private String channelTrailer;
    private String quality;
    /**
     * A file name, not a full address; adapters put Constant.IMAGE_PATH in front of it before
     * loading.
     */
    private String image;
    private String background;
    private String channelUrl;
    private String description;
    private String channelSubtitle;
    private String download;
    private boolean isTv;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelRating() {
        return channelRating;
    }

    public void setChannelRating(String channelRating) {
        this.channelRating = channelRating;
    }

    public String getChannelTrailer() {
        return channelTrailer;
    }

    public void setChannelTrailer(String channelTrailer) {
        this.channelTrailer = channelTrailer;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelSubtitle() {
        return channelSubtitle;
    }

    public void setChannelSubtitle(String channelSubtitle) {
        this.channelSubtitle = channelSubtitle;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setIsTv(boolean isTv) {
        this.isTv = isTv;
    }
}

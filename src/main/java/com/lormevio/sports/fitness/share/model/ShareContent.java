package com.lormevio.sports.fitness.share.model;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * What one share hands to the platform: the picture, the text and the platform it goes to.
 */
public class ShareContent {
    public SHARE_MEDIA platform;
    public String text;
    public UMImage media;
    public boolean isInspirational;

    public void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMedia(UMImage media) {
        this.media = media;
    }

    public void setImage(UMImage image) {
        setMedia(image);
    }
}

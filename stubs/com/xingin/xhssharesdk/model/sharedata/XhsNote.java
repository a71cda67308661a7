// Replacement for the XHS share SDK's XhsNote, which no registry here serves: the note to share,
// with either images or a video.
package com.xingin.xhssharesdk.model.sharedata;

import androidx.annotation.Nullable;

public final class XhsNote {
    public String title = "";
    public String content = "";
    @Nullable
    public XhsImageInfo imageInfo;
    @Nullable
    public XhsVideoInfo videoInfo;

    public XhsNote setTitle(String title) {
        this.title = title;
        return this;
    }

    public XhsNote setContent(String content) {
        this.content = content;
        return this;
    }

    public XhsNote setImageInfo(XhsImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        return this;
    }

    public XhsNote setVideoInfo(XhsVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return this;
    }
}

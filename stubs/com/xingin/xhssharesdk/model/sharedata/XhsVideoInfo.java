// Replacement for the XHS share SDK's XhsVideoInfo, which no registry here serves: a note's video
// and its optional cover.
package com.xingin.xhssharesdk.model.sharedata;

import androidx.annotation.Nullable;

public final class XhsVideoInfo {
    public final XhsVideoResource video;
    @Nullable
    public final XhsImageResource cover;

    public XhsVideoInfo(XhsVideoResource video) {
        this(video, null);
    }

    public XhsVideoInfo(XhsVideoResource video, @Nullable XhsImageResource cover) {
        this.video = video;
        this.cover = cover;
    }
}

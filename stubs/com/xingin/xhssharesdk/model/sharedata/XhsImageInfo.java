// Replacement for the XHS share SDK's XhsImageInfo, which no registry here serves: a note's images.
package com.xingin.xhssharesdk.model.sharedata;

import java.util.List;

public final class XhsImageInfo {
    public final List<XhsImageResource> images;

    public XhsImageInfo(List<XhsImageResource> images) {
        this.images = images;
    }
}

// Replacement for the XHS share SDK's video resource, which no registry here serves: a video file.
package com.xingin.xhssharesdk.model.sharedata;

import java.io.File;

public final class XhsVideoResource {
    public final File file;

    public XhsVideoResource(File file) {
        this.file = file;
    }
}

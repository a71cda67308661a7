// Replacement for the XHS share SDK's image resource, which no registry here serves: an image file.
package com.xingin.xhssharesdk.model.sharedata;

import java.io.File;

public final class XhsImageResource {
    public final File file;

    public XhsImageResource(File file) {
        this.file = file;
    }
}

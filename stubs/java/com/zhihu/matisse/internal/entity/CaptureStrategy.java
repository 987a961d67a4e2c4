// Stand-in for the outside library com.zhihu.matisse (not served by any registry): CaptureStrategy, where a camera shot taken from the picker is stored (FileProvider authority).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

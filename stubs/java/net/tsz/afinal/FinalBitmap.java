// Stand-in for the outside library net.tsz.afinal (not served by any registry): FinalBitmap, whose cache settings the app makes; the app loads its images with Glide, which keeps its own caches and threads.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configDiskCachePath(String path) {
        return this;
    }

    public FinalBitmap configMemoryCachePercent(float percent) {
        return this;
    }

    public FinalBitmap configDiskCacheSize(int size) {
        return this;
    }

    public FinalBitmap configBitmapLoadThreadSize(int size) {
        return this;
    }
}

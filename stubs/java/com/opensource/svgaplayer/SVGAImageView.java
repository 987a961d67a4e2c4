// Stand-in for the outside library com.opensource.svgaplayer (not served by any registry): SVGAImageView draws no animation; a play with loops set ends on the next frame (onFinished), any play ends at stopAnimation.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private int loops;
    private boolean playing;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            stopAnimation();
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /**
     * 0 plays until stopAnimation; otherwise a play ends after its first (empty) frame.
     */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        playing = true;
        if (callback != null) {
            callback.onStep(0, 1.0);
        }
        if (loops > 0) {
            post(finish);
        }
    }

    public void stopAnimation() {
        removeCallbacks(finish);
        if (!playing) {
            return;
        }
        playing = false;
        if (callback != null) {
            callback.onFinished();
        }
    }
}

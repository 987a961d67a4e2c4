// Stand-in for the outside library com.opensource.svgaplayer (not served by any registry): SVGACallback hears an SVGAImageView's play state.
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}

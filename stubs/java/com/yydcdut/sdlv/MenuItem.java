// Stand-in for the outside library com.yydcdut.sdlv (not served by any registry): MenuItem, one button of a slide menu.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public class MenuItem {

    int width;
    Drawable background;
    String text;
    int direction;
    int textColor;
    int textSize;

    public static class Builder {

        private final MenuItem item = new MenuItem();

        /**
         * In px.
         */
        public Builder setWidth(int width) {
            item.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            item.background = background;
            return this;
        }

        public Builder setText(String text) {
            item.text = text;
            return this;
        }

        /**
         * -1: the button sits at the row's right end and shows on a swipe to the left;
         * otherwise it sits at the left end and shows on a swipe to the right.
         */
        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public Builder setTextColor(int textColor) {
            item.textColor = textColor;
            return this;
        }

        /**
         * In sp.
         */
        public Builder setTextSize(int textSize) {
            item.textSize = textSize;
            return this;
        }

        public MenuItem build() {
            return item;
        }
    }
}

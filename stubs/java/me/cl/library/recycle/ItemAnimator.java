// Stand-in for the outside library me.cl.library (not served by any registry): ItemAnimator, the support library's default item animations.
package me.cl.library.recycle;

import android.support.v7.widget.DefaultItemAnimator;

public class ItemAnimator extends DefaultItemAnimator {
}

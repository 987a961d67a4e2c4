package com.fenroza.yunshang.mobile.floatingview.transition;

/**
 * How a floating view moves from its anchor (FloatingElement.floatingTransition). Nothing
 * implements it yet.
 */
public interface FloatingTransition {
}

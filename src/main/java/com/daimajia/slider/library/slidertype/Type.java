/*
 * Image sources that bindImageView can load; None binds nothing.
 */
package com.daimajia.slider.library.slidertype;

public enum Type {
    Web,
    Drawable,
    File,
    ContentProvider,
    Assets,
    None,
    Index,
    IndexGood,
    IndexBottom
}

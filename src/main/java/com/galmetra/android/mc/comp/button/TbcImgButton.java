/*
 * An ImageButton that adds nothing beyond its two layout-inflation constructors. It has no
 * Context-only constructor, so it can only be created with attributes, as from XML.
 */
package com.galmetra.android.mc.comp.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class TbcImgButton extends ImageButton {

    public TbcImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TbcImgButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

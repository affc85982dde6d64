/*
 * A GridView with only the constructor that takes XML attributes; it adds no behavior.
 */
package com.readingjoy.iydtools.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GrapeGridview extends GridView {

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

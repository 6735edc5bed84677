/*
 * A Button subclass with only the constructor used for layout inflation and no added behaviour.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The checkout's confirm button. */
public class MuMuLoadingButton extends Button {

    public MuMuLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

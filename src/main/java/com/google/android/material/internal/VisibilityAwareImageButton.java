/*
 * An image button that keeps two visibilities apart: the one on screen and the last one set from
 * outside. The public setVisibility records every call as the user's, while internal callers pass
 * fromUser false to change the screen only.
 */
package com.google.android.material.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView")
public class VisibilityAwareImageButton extends ImageButton {
    /**
     * Holds 0, the value of View.VISIBLE, until a user-set visibility is recorded.
     */
    private int userSetVisibility;

    /**
     * Always applies the visibility, but records it as the user-set value only when fromUser is
     * true.
     */
    public final void internalSetVisibility(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            userSetVisibility = visibility;
        }
    }

    public final int getUserSetVisibility() {
        return userSetVisibility;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility set through the public View method counts as the user's choice.
        internalSetVisibility(visibility, true);
    }

    protected VisibilityAwareImageButton(Context context) {
        super(context);
    }
}

package com.google.android.material.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView")
public class i_2 extends ImageButton {
    private int N;

    /**
     * Always applies the visibility, but records it as the user-set value only when fromUser is
     * true.
     */
    public final void b(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            N = visibility;
        }
    }

    public final int getUserSetVisibility() {
        return N;
    }

    @Override
    public void setVisibility(int visibility) {
        b(visibility, true);
    }

    protected i_2(Context context) {
        super(context);
    }
}

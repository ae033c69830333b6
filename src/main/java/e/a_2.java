/*
 * Declares a one-method callback interface and a margin layout-params type that carries one extra
 * int, a. The default constructor uses -2 by -2 with the gravity value noted below.
 */
package e;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.R;

public abstract class a_2 {
    public interface b_2 {
        void a();
    }

    public static class a_3 extends ViewGroup.MarginLayoutParams {
        public int a;

        public a_3() {
            super(-2, -2);
            // Gravity.START | Gravity.CENTER_VERTICAL
            this.a = 8388627;
        }

        public a_3(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            this.a = 0;
            // Takes a from index 0 of the ActionBarLayout styleable, defaulting to 0, and recycles
            // the TypedArray after the read.
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ActionBarLayout);
            this.a = obtainStyledAttributes.getInt(0, 0);
            obtainStyledAttributes.recycle();
        }

        public a_3(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
            this.a = 0;
        }

        public a_3(a_3 gravityLayoutParams) {
            // The cast selects the MarginLayoutParams copy constructor, so the margins are copied
            // as well, and a is then taken from the source.
            super((ViewGroup.MarginLayoutParams) gravityLayoutParams);
            this.a = 0;
            this.a = gravityLayoutParams.a;
        }
    }

}

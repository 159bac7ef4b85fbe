// Stand-in for AndroidX ConstraintLayout (served only as an AAR): only the parent anchors of its LayoutParams are
// kept, a child anchored left-to-left of the parent sits at the left, right-to-right at the right, both centred.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void measureChildWithMargins(android.view.View child, int w, int wUsed, int h, int hUsed) {
        if (child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams p = (LayoutParams) child.getLayoutParams();
            boolean left = p.leftToLeft == LayoutParams.PARENT_ID, right = p.rightToRight == LayoutParams.PARENT_ID;
            p.gravity = (p.gravity & Gravity.VERTICAL_GRAVITY_MASK)
                    | (left && !right ? Gravity.LEFT : right && !left ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        }
        super.measureChildWithMargins(child, w, wUsed, h, hUsed);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public int leftToLeft = UNSET;
        public int rightToRight = UNSET;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}

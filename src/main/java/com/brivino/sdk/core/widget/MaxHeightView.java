/*
 * A ScrollView whose measured height is capped at maxHeight, which comes from the gts_max_height
 * layout attribute or a default. Each constructor runs initAttributes after the superclass
 * constructor. onMeasure then clamps the incoming height spec before passing it on to ScrollView.
 */
package com.brivino.sdk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brivino.sdk.core.R;
import com.brivino.sdk.core.util.ScreenUtils;

/**
 * 滚动视图，带高度设置
 */

public class MaxHeightView extends ScrollView {
    /**
     * Cap in pixels, read on every measure pass. It is public, so a later assignment affects the
     * next measure.
     */
    public float maxHeight = 0;

    public MaxHeightView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.GTSMaxHeightView, 0, 0);
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.GTSMaxHeightView_gts_max_height, 0);
            typedArray.recycle();
        }
        // A missing attribute reads as 0, so it takes the same fallback as an explicit
        // non-positive value: ScreenUtils.dip2px of 180.
        if (maxHeight <= 0) {
            maxHeight = ScreenUtils.dip2px(context, 180.F);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // All three modes clamp the same way and keep their mode. EXACTLY 600 with maxHeight 400
        // becomes EXACTLY 400, while AT_MOST 300 stays 300. The float cap is truncated by the int
        // cast.
        if (mHeightMode == MeasureSpec.EXACTLY) {
            mHeightSize = (int) (mHeightSize <= maxHeight ? mHeightSize : maxHeight);
        }
        if (mHeightMode == MeasureSpec.UNSPECIFIED) {
            mHeightSize = (int) (mHeightSize <= maxHeight ? mHeightSize : maxHeight);
        }
        if (mHeightMode == MeasureSpec.AT_MOST) {
            mHeightSize = (int) (mHeightSize <= maxHeight ? mHeightSize : maxHeight);
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeightSize, mHeightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

/*
 * Draws a centred row of dots, one for each page, where the dot at the selected index takes the
 * active colour. The setters store the count or selection and request a redraw. The dot size
 * follows the view's height.
 */
package com.evnovio.ud.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evnovio.urbandenoiser.R;

/**
 * One dot a page, in a row; the dot of the current page is drawn in the active colour.
 */
public class PageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mSelected;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setSelected(int position) {
        mSelected = position;
        invalidate();
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With height 40 the radius is 10 and the centres are 40 apart; with width 200 and 3 dots,
        // start is (200 - 80) / 2 = 60, giving centres at 60, 100 and 140.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (mCount - 1)) / 2f;
        // A count of 0 draws nothing, and a selection outside 0 to count - 1 leaves every dot
        // inactive.
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(getResources().getColor(i == mSelected ? R.color.dot_bg_active : R.color.dot_bg));
            canvas.drawCircle(start + step * i, getHeight() / 2f, radius, mPaint);
        }
    }
}

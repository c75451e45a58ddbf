/*
 * Draws a row of page dots centred in the view and sized from its height; setCurrent stores the
 * selected index and the dot count, then requests a redraw.
 */
package org.vv.homemade.pregnant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The carousel's page dots: count dots in a row, the current one in white.
 */
public class NavView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int current;
    int count;

    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrent(int current, int count) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // Centres are four radii apart and the row is centred: a height of 40, a width of 200 and
        // a count of 3 give a radius of 10, a gap of 40 and a first centre at (200 - 80) / 2 = 60.
        // A count of 0 draws nothing.
        float x = (getWidth() - gap * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}

package com.velretia.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws a coloured bar along its top edge, with rounded top corners when a radius is set. Without
 * a line height the bar takes the view's height.
 */
public class TopLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int lineHeight;
    private int radius;

    public TopLineView(Context context) {
        super(context);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLineHeight(int px) {
        this.lineHeight = px;
        invalidate();
    }

    public void setRadius(int px) {
        this.radius = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = lineHeight > 0 ? Math.min(lineHeight, getHeight()) : getHeight();
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), h),
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}

/*
 * Draws a blue rectangle outline with a 10-pixel stroke, sized by the width and height given at
 * construction rather than by the view's measured size.
 */
package com.branenor.meeting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DrawView extends View{
    Paint paint;
    int height;
    int width;

    public DrawView(Context context, int width, int height) {
        super(context);
        this.paint = new Paint();
        this.height = height;
        this.width = width;
        this.paint.setColor(Color.parseColor("#3266D8"));
        this.paint.setStrokeWidth(10);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke straddles each edge, so with width 200 the outer 5 pixels beyond x=200 fall
        // outside a view that is 200 wide.
        canvas.drawRect(2, 2, width, height, this.paint);
    }
}

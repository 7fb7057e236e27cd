package com.prirorio.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prirorio.controls.core.ExtendedView;

public class LineView extends ExtendedView {
    private Paint paint=new Paint();
    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Integer color;
    public Integer thickness;


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null color means the view draws nothing beyond what the base class draws.
        if(color!=null){
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            paint.setStrokeWidth(2);
            canvas.drawLine(0, 0, 0, getSpecifiedHeight(), paint);
        }

    }
}

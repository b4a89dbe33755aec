/*
 * Draws ruled lines under the text of an edit field, like a notebook page, filling at least the
 * visible height and adding lines when the text runs longer.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinedEditText extends AppCompatEditText {
    private Rect mRect=new Rect();
    private Paint mPaint =new Paint();

    public LinedEditText(Context context , AttributeSet attributeSet){
        super(context,attributeSet);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(getResources().getColor(R.color.testo));

    }
    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a height of 600 pixels with 50-pixel lines gives 12 ruled lines, and text
        // of 15 lines raises this to 15.
        int count = getHeight()/getLineHeight() ;
if (getLineCount()>count){
    count=getLineCount();
}
        Rect rect=mRect ;
        Paint paint =mPaint ;
        // getLineBounds fills rect with the first line's bounds and returns its baseline; each
        // rule is drawn one pixel below a baseline, which then moves down one line height.
        int baseLine =getLineBounds(0, rect);
        for (int  i=0;i<count;i++){
            canvas.drawLine(rect.left,baseLine+1,rect.right,baseLine+1,paint);
            baseLine +=getLineHeight();
        }
        super.onDraw(canvas);
    }
}

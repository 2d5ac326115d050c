/*
 * Mask for an EditText that covers each line of text rather than the whole view. For every layout
 * line it measures the text width with the caller's Paint and turns that width into a rectangle in
 * root coordinates, using the view's location, margins and padding. It keeps the rectangle only if
 * the clipping check against the view's clipping rectangle passes. Password fields are measured by
 * character count, because the glyphs they show are not the real text.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

class EditTextMask extends ViewMasker
{
    private EditText textView;


    EditTextMask(EditText view, int padding)
    {
        super(view,padding);
        textView=view;
    }

    EditTextMask(EditText view)
    {
        this(view,0);
    }

    @Override Rect[] getRects(Paint paint)
    {
        int lineToMask=0;
        // One slot per line; a line with zero width, or one that fails the clipping check, leaves
        // its slot null.
        Rect[] rects = new Rect[textView.getLineCount()];
        boolean passwordMask=false;

        paint.setTextSize(textView.getTextSize());

        Rect rootRect=getClippingRect(view);

        while(lineToMask < textView.getLineCount())
        {
            TransformationMethod tMethod = textView.getTransformationMethod();
            passwordMask =tMethod instanceof PasswordTransformationMethod;
            Rect rect = calculateMaskForLine(lineToMask, paint,passwordMask);
            if(rect != null && getRectInsideBounds(rect, rootRect) != null)
            {
                rects[lineToMask]=rect;
            }
            lineToMask++;
        }


        return rects;
    }


    private Rect calculateMaskForLine(int line, Paint paint, boolean passwordMask)
    {
        int lineStart = textView.getLayout().getLineStart(line);
        int lineEnd = textView.getLayout().getLineEnd(line);
        float lineWidth;

        if(passwordMask)
        {
            // Each hidden character counts as the width of M; for example, 6 characters at 10.5 px
            // each give 63 px.
            lineWidth=textView.getText().subSequence(lineStart,lineEnd).length() * paint.measureText("M");
        }

        else
        {
            lineWidth = paint.measureText(textView.getText(), lineStart, lineEnd);
        }

        return lineWidth > 0 ? getRectForLine(textView,line,lineWidth) : null;
    }

    private Rect getRectForLine(EditText textView, int line, float width)
    {
        int[] location=new int[2];
        getLocationInRoot(textView,location);
        int leftPadding=textView.getPaddingLeft();
        // Margins count only when the layout params are MarginLayoutParams.
        int leftMargin=0;
        int topMargin=0;
        if(textView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams mLayout=(ViewGroup.MarginLayoutParams)textView.getLayoutParams();
            leftMargin=mLayout.leftMargin;
            topMargin=mLayout.topMargin;
        }
        int screenX=location[0]+leftMargin+leftPadding;
        int screenY=location[1]+topMargin+textView.getTotalPaddingTop()+(textView.getLineHeight()*line);
        int rectWidth=((int)Math.ceil(width))+screenX;
        int rectHeight=screenY+textView.getLineHeight()+textView.getTotalPaddingBottom();
        return new Rect(screenX, screenY, rectWidth, rectHeight);
    }
}

/*
 * Scales a TextView's font so that the sample text "0 0 0 0" nearly fills the view's inner width.
 * The constructor hooks a pre-draw listener, so sizing runs once the view has been laid out. The
 * resizeComplete flag makes only the first call do any work. Height is only checked to be positive
 * and never limits the size.
 */
package com.prirelia.clicker;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class AutoResizeTextView {

    private TextView textView;
    private boolean resizeComplete;

    public AutoResizeTextView(TextView textView) {
        this.textView = textView;
        this.resizeComplete = false;
        // Runs on every pre-draw, but after the first call resizeText returns at once because the
        // flag is set.
        this.textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                resizeText();
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    public void resizeText() {
        if (!resizeComplete) {
            resizeComplete = true;
            // Padding is subtracted so the text is fitted to the content area, not to the whole
            // view.
            int heightLimit = textView.getHeight() - textView.getPaddingBottom() - textView.getPaddingTop();
            int widthLimit = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            resizeText(widthLimit, heightLimit);
        }
    }

    private void resizeText(int width, int height) {
        if (textView.getText() == null
                || textView.getText().length() == 0
                || width <= 0
                || height <= 0
                || textView.getTextSize() == 0) {
            return;
        }

        TextPaint textPaint = textView.getPaint();
        float textSize = textView.getTextSize();
        float textWidth = getTextWidth(textPaint, textSize);
        // The size grows in 2 px steps until the sample is at least as wide as the limit, and then
        // drops back one step. For example, if 40 px measures under the limit and 42 px reaches
        // it, the view ends at 40 px.
        while (textWidth < width) {
            textSize += 2;
            textWidth = getTextWidth(textPaint, textSize);
        }
        textSize -= 2;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Returns the width of the sample text "0 0 0 0" at the given text size.
     * 
     * @param textPaint The paint used to measure the text width
     * @param textSize The size of the text.
     * @return the width of the sample text
     */
    private float getTextWidth(TextPaint textPaint, float textSize) {
        // This sets the size on the view's own paint; setTextSize afterwards applies the final
        // value.
        textPaint.setTextSize(textSize);
        return textPaint.measureText("0 0 0 0");
    }

}

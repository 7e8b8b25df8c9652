/*
 * onDraw paints the fixed colour stops as a gradient and, with the alpha bar on, a lower strip
 * that fades the chosen colour from clear to opaque. onTouchEvent maps the finger's x to a
 * position: 0 to 100 on the colour strip, or 0 to 255 on the alpha strip, chosen by its y. It then
 * redraws and reports the combined colour. colorAt recomputes the colour the gradient shows at a
 * position, so the reported colour matches the one under the finger.
 */
package com.draletro.volumeinnotificationfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours, from black through the hues to white; touching or dragging picks the colour
 * under the finger. With the alpha bar shown, the lower half of the view sets the transparency.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = new int[]{Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private static final int MAX_POSITION = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showAlphaBar = true;
    private int colorBarPosition = 0;
    private int alphaBarPosition = 255;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        // Resetting to opaque means hiding the alpha bar cannot leave a transparent colour that
        // the user can no longer change.
        alphaBarPosition = 255;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    private float colorBarHeight() {
        return showAlphaBar ? getHeight() / 2f : getHeight();
    }

    private int colorAt(int position) {
        // Position 25 gives scaled 1.75, so i is 1 and f is 0.75, three quarters of the way from
        // red to yellow: rgb(255, 191, 0). Position 100 gives 7, which is capped to i 6 with f 1,
        // giving white.
        float scaled = position * (COLORS.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) scaled, COLORS.length - 2);
        float f = scaled - i;
        int from = COLORS[i], to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), colorBarHeight(), paint);
        if (showAlphaBar) {
            int color = colorAt(colorBarPosition);
            // colorAt always returns an opaque colour; clearing its alpha byte gives the
            // transparent start of the strip.
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
            canvas.drawRect(0, colorBarHeight(), getWidth(), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // max(1, width) avoids dividing by zero before layout; the clamp keeps drags past either
        // edge at 0 or 1.
        float fraction = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        if (showAlphaBar && event.getY() > colorBarHeight()) {
            alphaBarPosition = Math.round(fraction * 255);
        } else {
            colorBarPosition = Math.round(fraction * MAX_POSITION);
        }
        invalidate();
        if (listener != null) {
            // Alpha goes in the top byte over the colour's RGB: alpha 255 at position 25 gives
            // 0xFFFFBF00.
            int color = (alphaBarPosition << 24) | (colorAt(colorBarPosition) & 0x00FFFFFF);
            listener.onColorChangeListener(colorBarPosition, alphaBarPosition, color);
        }
        // Returning true for the down event is what keeps the following move events coming to this
        // view.
        return true;
    }
}

/*
 * A Button that draws its own state feedback. On every drawable-state change it sets its alpha
 * from the enabled flag and redraws. While pressed, onDraw fills the canvas with a translucent
 * black before the normal drawing, so the shade lies under the text but over the background drawn
 * before onDraw.
 */
package com.midador.mp3converter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that shows its pressed and disabled states by itself, over whatever background the
 * code sets: pressed shades the background, disabled fades the whole button.
 */
public class SAutoBgButton extends Button {
    /**
     * ARGB with alpha 0x55, about one third opaque.
     */
    private static final int PRESSED_SHADE = 0x55000000;

    public SAutoBgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isEnabled() ? 1f : 0.5f);
        // Redraws so onDraw adds or drops the shade as the pressed state changes.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed()) {
            canvas.drawColor(PRESSED_SHADE);
        }
        super.onDraw(canvas);
    }
}

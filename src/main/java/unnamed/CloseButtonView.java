/*
 * Draws a round close button, a white disc with a black inner disc and a white X, all scaled from
 * a 30-unit base size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class CloseButtonView
extends ButtonView {
    private float baseSize = 30.0f;
    private float borderWidth = 2.0f;
    private float crossInset = 10.0f;
    private float crossStrokeWidth = 3.0f;
    private float scale = 1.0f;

    private float getScaledSize() {
        return this.baseSize * this.scale;
    }

    @Override
    public final void setScale(int size) {
        // Scale is the requested size over the 30-unit base; setScale(60) gives 2.0, so the button
        // draws 60 units across.
        this.scale = (float)size / this.baseSize;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = this.getScaledSize() / 2.0f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, paint);
        Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(Color.BLACK);
        // The inner disc shrinks by the scaled border width; at scale 2 it has radius 30 - 2*2 =
        // 26, leaving a 4-unit white ring.
        canvas.drawCircle(radius, radius, this.getScaledSize() / 2.0f - this.borderWidth * this.scale, innerPaint);
        Paint crossPaint = new Paint(paint);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(this.crossStrokeWidth * this.scale);
        // The X runs from the scaled inset to size minus inset on both axes; at scale 2 that is 20
        // to 40, stroked 6 wide in white.
        float inset = this.crossInset * this.scale;
        float crossEnd = this.getScaledSize() - inset;
        canvas.drawLine(inset, inset, crossEnd, crossEnd, crossPaint);
        canvas.drawLine(inset, crossEnd, crossEnd, inset, crossPaint);
    }

    public CloseButtonView(SdkCore sdk, Context context) {
        super(sdk, context);
    }
}

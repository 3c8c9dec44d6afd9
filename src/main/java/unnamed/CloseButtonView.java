package unnamed;

import android.content.Context;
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
        this.scale = (float)size / this.baseSize;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float f = this.getScaledSize() / 2.0f;
        Paint paint = new Paint(1);
        paint.setColor(-1);
        canvas.drawCircle(f, f, f, paint);
        Paint paint2 = new Paint(1);
        paint2.setColor(-16777216);
        canvas.drawCircle(f, f, this.getScaledSize() / 2.0f - this.borderWidth * this.scale, paint2);
        Paint paint3 = new Paint(paint);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(this.crossStrokeWidth * this.scale);
        float f2 = this.crossInset * this.scale;
        float f3 = this.getScaledSize() - f2;
        canvas.drawLine(f2, f2, f3, f3, paint3);
        canvas.drawLine(f2, f3, f3, f2, paint3);
    }

    public CloseButtonView(SdkCore sdk, Context context) {
        super(sdk, context);
    }
}

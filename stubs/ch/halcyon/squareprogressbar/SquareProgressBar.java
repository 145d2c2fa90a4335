// Stand-in for the SquareProgressBar library, which no registry serves: the image inside a square bar.
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareProgressBar extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean roundedCorners;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(24);
        setPadding(48, 48, 48, 48);
    }

    public void setImage(int resId) {
        setImageResource(resId);
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
        invalidate();
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = roundedCorners ? 48 : 0;
        // This stub always strokes the whole square outline, while the library draws the bar only
        // as far as the set progress.
        canvas.drawRoundRect(12, 12, getWidth() - 12, getHeight() - 12, radius, radius, paint);
    }
}

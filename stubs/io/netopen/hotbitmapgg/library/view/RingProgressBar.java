package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dictionary.ofamerican.english_premium.R;

/**
 * Stand-in for HotBitmapGG's RingProgressBar library view (not served here): draws a ring and, over
 * it, an arc for progress out of max, with the percent in the middle. setProgress may be called from
 * any thread; reaching max tells the OnProgressListener. XML attributes (values/attrs_ring.xml):
 * max, ringColor, ringProgressColor, ringWidth, textColor, textSize, textIsShow.
 */
public class RingProgressBar extends View {

    public interface OnProgressListener {
        void progressToComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int ringColor = Color.LTGRAY;
    private int ringProgressColor = Color.rgb(0x1E, 0x88, 0xE5);
    private float ringWidth;
    private int textColor = Color.DKGRAY;
    private float textSize;
    private boolean textIsShow = true;
    private int max = 100;
    private volatile int progress;
    private OnProgressListener onProgressListener;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 4 * density;
        textSize = 14 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
            max = a.getInteger(R.styleable.RingProgressBar_max, max);
            ringColor = a.getColor(R.styleable.RingProgressBar_ringColor, ringColor);
            ringProgressColor = a.getColor(R.styleable.RingProgressBar_ringProgressColor, ringProgressColor);
            ringWidth = a.getDimension(R.styleable.RingProgressBar_ringWidth, ringWidth);
            textColor = a.getColor(R.styleable.RingProgressBar_textColor, textColor);
            textSize = a.getDimension(R.styleable.RingProgressBar_textSize, textSize);
            textIsShow = a.getBoolean(R.styleable.RingProgressBar_textIsShow, textIsShow);
            a.recycle();
        }
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
        if (this.progress == max && onProgressListener != null) {
            onProgressListener.progressToComplete();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringWidth / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringColor);
        canvas.drawOval(oval, paint);
        paint.setColor(ringProgressColor);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        if (textIsShow) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(progress * 100 / max + "%", oval.centerX(), oval.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}

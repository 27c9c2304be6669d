/*
 * Draws a row of dots with one highlighted, and the highlight moves back and forth along the row.
 * A Runnable posted on a Handler moves activeDot one step every 300 ms and calls invalidate.
 * onDraw centres the row horizontally, and onMeasure sets the height to one dot diameter plus
 * vertical padding. The animation is started from setup and when the view is attached, and its
 * callbacks are removed when the view is detached.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import free.voicetranslator.polishvoicetotexttTranslator.R;

public class DotsProgressBar extends View {
    private Paint
            activePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewWidth, viewHeight;
    private float radius;
    private Handler handler = new Handler();

    /**
     * The default is six dots with a 7 px gap; together with the radius of 8, this sets the width
     * of the row.
     */
    private int activeDot = 0, dotGap = 7, dotCount = 6;
    private int direction = 1;

    public DotsProgressBar(Context context) {
        super (context);
        setup (context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super (context, attrs);
        setup (context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        setup (context);
    }

    private void setup (Context ctx) {
        radius = 8;


        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(getResources().getColor(R.color.dotactive));
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(getResources().getColor(R.color.dotinactive));

        startAnimation ();
    }

    public void startAnimation () {
        // Starting from -1 means the next run shows dot 0 while moving right; if the direction was
        // -1, the run moves it to dot 1 instead.
        activeDot = -1;
        // Removing any pending callback first keeps only one animation loop running.
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // margin is the left edge of the first dot. For example, with width 200, six dots, radius
        // 8 and gap 7: (200 − 96 − 35) / 2 = 34.5.
        float margin = (viewWidth - dotCount * radius * 2 - (dotCount - 1) * dotGap) / 2;
        // The integer division happens before the conversion to float, so an odd height rounds
        // down.
        float y = viewHeight / 2;
        for (int i = 0; i < dotCount; i ++) {
            // margin is the dot's left edge, so its centre is one radius further right.
            canvas.drawCircle(margin + radius, y, radius, (i == activeDot) ? activePaint : inactivePaint);
            margin += radius * 2 + dotGap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores heightMeasureSpec, while the width takes the full size from the spec.
        this.viewHeight = (int) radius * 2 + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(viewWidth, viewHeight);
    }

    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            // With six dots the highlight runs 0,1,2,3,4,5,4,3,2,1,0,1,…, turning round at each
            // end without repeating the end dot.
            activeDot += direction;
            if (activeDot < 0) {
                activeDot = 1;
                direction = 1;
            } else if (activeDot > dotCount - 1) {
                // With a single dot there is nowhere to turn back to, so the highlight stays on 0.
                if (dotCount - 2 >= 0) {
                    activeDot = dotCount - 2;
                    direction = -1;
                } else {
                    activeDot = 0;
                    direction = 1;
                }
            }
            invalidate();
            // Reschedules itself; the loop runs until the view leaves its window.
            handler.postDelayed(animator, 300);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }
}

/*
 * Image view that spins its drawable in 30-degree steps while attached to a window. A runnable
 * advances the angle, redraws, and reposts itself after delay milliseconds. onDraw rotates the
 * canvas about the view's centre before drawing. Attaching starts the loop, and detaching clears
 * running so the next run stops reposting.
 */
package com.torvovio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.ImageView;

public class SpinnerView extends ImageView implements SpinSpeedListener {

    public boolean running;
    public int delay;
    public float rotation;
    public Runnable spinRunnable;

    public SpinnerView(Context context) {
        super(context);

        initSpinner();
    }

    private int getId(String resName, String type){
        String packageName = getContext().getPackageName();
        int resId = getContext().getResources().getIdentifier(resName, type, packageName);
        Log.e("getId", "resName:"+resName+",type:"+type+",packageName:"+packageName+",resId:"+resId);
        if(resId == 0){
            return 0;
        }else {
            return resId;
        }
    }

    public final void initSpinner() {
        setImageResource(getId("kprogresshud_spinner", "drawable"));
        // 83 ms per 30-degree step gives twelve steps, about one second, per full turn.
        delay = 83;

        spinRunnable = new Runnable() {

            @Override
            public void run() {
                rotation = rotation + 30;
                // Wraps at a full turn: 330 + 30 = 360 becomes 0.
                rotation = rotation < 360 ? rotation : rotation - 360;

                invalidate();

                if (running) {
                    postDelayed(this, delay);
                }
            }
        };
    }

    @Override
    public void onSpeedChanged(float value) {
        // A higher speed shortens each step: 2.0 gives 41 ms. A speed of 0 divides to infinity,
        // which the int cast turns into Integer.MAX_VALUE.
        delay = (int) (83.0F / value);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        // Posted rather than run directly, so the first step happens on the view's message queue
        // after attachment.
        post(spinRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    public class SpinRunnable implements Runnable {
        @Override
        public void run() {
            rotation = rotation + 30;
            rotation = rotation >= 360 ? rotation - 360 : rotation;

            invalidate();

            if (running) {
                postDelayed(this, delay);
            }
        }
    }

}

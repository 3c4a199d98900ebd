/*
 * Draws a horizontal bar along the top edge of the view whose length is a share of the measured
 * width. It is green, and turns red once it is non-zero but shorter than a tenth of the width.
 * setPosizione turns a current/max pair into that length, and onDraw keeps redrawing.
 */
package cento.gates.soluzioni;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OrologioView extends View {
	Context mContext;
    float posizione = 0;

	
	public OrologioView(Context context) {
		super(context);
		this.mContext = context;

	}

	
	public OrologioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public OrologioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public void setPosizione(int attuale, int max)
	{
		// Computed in int arithmetic before the float store. For example, width 480, attuale 45
		// and max 90 give 240. Before the view is measured the width is 0, so the bar is empty,
		// and max 0 throws ArithmeticException.
		posizione = getMeasuredWidth() * attuale / max;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		Paint myPaint = new Paint();
		myPaint.setStrokeWidth(30);
		
	
		if (posizione < (getMeasuredWidth() / 10) && posizione != 0)
		{
			myPaint.setColor(Color.RED);
		}
		else
		{
			myPaint.setColor(Color.GREEN);
		}
		
		canvas.drawLine(0, 0, posizione,0,myPaint);
		// Invalidating from onDraw schedules the next draw, so a new posizione shows up without
		// the caller invalidating.
		invalidate();
	}

}

/*
 * Draws a TextView as an icon with a caption strip underneath, all composed into one reused
 * offscreen bitmap that onDraw copies to the screen. Each draw re-renders the icon, the strip and
 * a caption shortened to fit, then applies a colour filter when the view is marked selected. The
 * icon comes from a drawable resource or SetIcon; if it is null, a grey placeholder rectangle is
 * generated once and kept. The layout rectangles and the offscreen bitmap are sized from the view
 * on the first draw and reused after that.
 */
package com.jt.flashplayer.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class WindowsIcon extends TextView{

	/** Text to draw*/
	private String mText = "";

	private Paint mPaint;
	private int mTextColor = Color.WHITE;

	private Bitmap BmpTxt;
	private Canvas Canvastxt,CanvasIco;
	private Paint Painttxt,PaintIco;
	private Bitmap mIconBitmap = null;
	
	/**
	 * Both rectangles are null until the first GetCustomDrawing call, which sizes them from the
	 * current view width and height.
	 */
	private RectF RectIconAria = null;
	private RectF RectTextAria = null;

	public int IconResourceID = -1;
	
	private boolean isSelected = false;
	
	private static final int AMBIENT_LIGHT = 55;
	private static final int DIFFUSE_LIGHT = 200;
	private static final float SPECULAR_LIGHT = 70;
	private static final float SHININESS = 200;
	private static final int MAX_INTENSITY = 255;
	private static final float AMPLITUDE = 0;


	
	
	public WindowsIcon(Context c, AttributeSet attrs) {
		super(c, attrs);
		// Every instance starts with the folder drawable, so mIconBitmap is set before the first
		// draw.
		IconResourceID = R.drawable.folder;
		if(IconResourceID > 0)
			mIconBitmap = BitmapFactory.decodeResource(getResources(), IconResourceID);
	}

	public void Selection(boolean truth){
		isSelected = truth;
	}
	
	public void SetTextSizeCustome(int size){
		this.setTextSize(size);
	}
	
	/** {@inheritDoc} */
	@Override protected void onDraw(Canvas canvas) {
		// render the text
		if (mPaint == null) mPaint = new Paint();
		// Keeps only the red and alpha channels and zeroes green and blue, so a selected icon is
		// drawn in shades of red.
		if(isSelected){
			ColorMatrix cm = new ColorMatrix();
		    cm.set(new float[] { 
		            1,0,0,0,0,
		            0,0,0,0,0,
		            0,0,0,0,0,
		            0,0,0,1,0});
		    mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		}else{
			mPaint.setColorFilter(null);
		}
	    mPaint.setAntiAlias(true);
	    mPaint.setFilterBitmap(true);
	    canvas.drawBitmap(GetCustomDrawing(), 0, 0, mPaint);
	}

	boolean touched = false;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Redraws on press and release, and still returns the superclass result so normal click
		// handling goes on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touched = true;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touched = false;
			invalidate();
		}


		return super.onTouchEvent(event);

	}

	/*
	 * Draws the icon and its caption onto one bitmap
	 */
	private Bitmap GetCustomDrawing(){


		// A 20-pixel strip inset 10 px from the sides and bottom; a 100x120 view gives (10, 90,
		// 90, 110).
		if(RectTextAria == null)
			RectTextAria = new RectF(10, this.getHeight()-30, this.getWidth()-10, this.getHeight()-10);
		
		// Inset 30 px left and right and ending 10 px above the caption strip; a 100x120 view
		// gives (30, 10, 70, 80).
		if(RectIconAria == null)
			RectIconAria = new RectF(30, 10, this.getWidth()-30, this.getHeight()-30-10);
		

		
		Canvastxt  = new Canvas();
		Painttxt = new Paint();
		Painttxt.setAntiAlias(true);
		Painttxt.setFilterBitmap(true);
		
		PaintIco = new Paint();
		PaintIco.setColor(Color.GRAY);
	
		//Draw On Bitmap
		if (null == BmpTxt){
			
			// Created at the view size on the first draw and reused on every later draw.
			BmpTxt = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		}			
		
		//Clean Bitmap
		BmpTxt.eraseColor(android.graphics.Color.argb(0, 0, 0, 0));

		Canvastxt.setBitmap(BmpTxt);
		
		Canvastxt.drawARGB(0, 0, 0, 0);
		

		// With no icon, draws a grey rectangle into a full-size bitmap and stores it in
		// mIconBitmap, so later draws reuse it through the scaled branch.
		if( null == mIconBitmap){
			mIconBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);

			if(CanvasIco == null){
				CanvasIco = new Canvas();
			}
			CanvasIco.setBitmap(mIconBitmap);
			CanvasIco.drawRect(RectIconAria, PaintIco);
			Canvastxt.drawBitmap(mIconBitmap, 0, 0, Painttxt);
		}else
			Canvastxt.drawBitmap(mIconBitmap, 
					new Rect(0, 0, mIconBitmap.getWidth(), mIconBitmap.getHeight()), 
					RectIconAria, Painttxt);



		Painttxt.setARGB(150, 255, 0, 0);
		Painttxt.setARGB(255, 255, 255, 255);
		// An opaque white strip with 150-alpha black painted over it gives a grey caption
		// background.
		Canvastxt.drawRoundRect(RectTextAria, 5, 5, Painttxt);
		
		Painttxt.setARGB(150, 0, 0, 0);
		Canvastxt.drawRoundRect(RectTextAria, 5, 5, Painttxt);
		
		// Uses the text colour for the enabled state, falling back to black.
		Painttxt.setColor(this.getTextColors().getColorForState(new int[]{android.R.attr.state_enabled}, Color.BLACK)); //Default
		
		//Paint Text
		Painttxt.setTextAlign(Paint.Align.CENTER);
		Painttxt.setTextSize(this.getTextSize());
		Painttxt.setTypeface(this.getTypeface());


		mText = this.getText().toString();
		// shorten the caption until it fits into the text area
		float texWidth = Painttxt.measureText(mText);
		// Each pass drops three characters and adds "..", a net loss of one: "Documents" becomes
		// "Docume.." and then "Docum..". It stops once the text fits within the strip width minus
		// 10 or has four or fewer characters.
		while( (texWidth) > RectTextAria.width()-10 && mText.length() > 4){
			mText = mText.substring(0, mText.length()-3)+"..";
			texWidth = Painttxt.measureText(mText);
		}
		
		// Centred horizontally, with the baseline 5 px above the bottom of the strip.
		Canvastxt.drawText(mText, RectTextAria.left + (RectTextAria.width() / 2),
				(RectTextAria.top ) + (RectTextAria.height() - 5), Painttxt);

		
		// draw it
		return BmpTxt;
	}

	/**
	 * Derives a grey lighting filter from the cosine of the angle in degrees. At 0° it gives
	 * ambient 55+200=255 and specular 70; at 90° it gives ambient 55 and specular 0. The power of
	 * 200 makes the specular part drop sharply away from 0°.
	 */
	private LightingColorFilter calculateLight(float angle) {
		double slope = Math.cos(Math.PI * angle / 180);
		int ambient = AMBIENT_LIGHT + (int)(DIFFUSE_LIGHT * slope);
		int specular = (int)(SPECULAR_LIGHT * Math.pow(slope, SHININESS));

		if (ambient > MAX_INTENSITY)
			ambient = MAX_INTENSITY;
		if (specular > MAX_INTENSITY)
			specular = MAX_INTENSITY;

		int ambientLight = Color.rgb(ambient, ambient, ambient);
		int specularLight = Color.rgb(specular, specular, specular);

		return new LightingColorFilter(ambientLight, specularLight);
	}

	/**
	 * Passing null makes the next draw generate the grey placeholder.
	 */
	public void SetIcon(Bitmap bmp){
		this.mIconBitmap = bmp;
	}

	public Bitmap GetIcon(){
		return mIconBitmap;
	}
	
	public int GetIconResource(){
		return IconResourceID;
	}
	
	public void SetIconResourceID(int ResourceID){
		IconResourceID = ResourceID;
		// Replaces the bitmap at once, but nothing here invalidates the view, so the new icon
		// appears on the next draw.
		mIconBitmap = BitmapFactory.decodeResource(getResources(), ResourceID);
	}
	
	

}

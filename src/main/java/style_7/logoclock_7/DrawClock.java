/*
 * Renders an analog clock face into bitmaps and canvases. DrawDial clears a square bitmap and
 * paints the bevelled plate, the centred logo, 60 tick marks and the hour and minute hands for the
 * current time. DrawBack copies that bitmap to the middle of a target canvas. DrawSecondHand draws
 * the seconds hand straight onto the canvas on every frame. All angles are radians measured
 * clockwise from 12 o'clock and are turned into points by RotateX and RotateY.
 */
package style_7.logoclock_7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.Calendar;

public class DrawClock {
	static Typeface tf;

	static final int typeface_max = 5;
	
    /**
     * Uses sin for the horizontal offset, so ga=0 returns x0 and ga=π/2 returns x0+r, the 3
     * o'clock point.
     */
    public static float RotateX(float ga, float r,float x0,float y0) {// 回転後のX座標を返す
    	return (float)Math.sin(ga)*r+x0;
    }
    
    /**
     * Screen y grows downward, so the cosine is subtracted: ga=0 gives y0-r, the top of the
     * circle.
     */
    public static float RotateY(float ga, float r,float x0,float y0) {// 回転後のY座標を返す
    	return y0-(float)Math.cos(ga)*r;
    }
    
    // 度→ラジアン
    static final float radianPerGradus = (float)((2*Math.PI)/360);


    // グラデーションで円を塗る
    public static void fillCircle(Canvas canvas, int x, int y, float r, float r_gradient, int color1, int color2){
    	// Fills with opaque black first, so the gradient pass covers black rather than whatever
    	// the bitmap already held.
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, r, paint);
        
    	// The gradient runs diagonally from top-left to bottom-right across a square of half-side
    	// r_gradient, and CLAMP holds the end colours beyond it. DrawDial passes the outer radius
    	// here for every ring, so the nested discs share one shading axis.
    	LinearGradient gradient = new LinearGradient(x-r_gradient, y-r_gradient, x+r_gradient, y+r_gradient, color1, color2, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawCircle(x, y, r, paint);
    }
    
    
    /**
     * center is half the bitmap height, so the bitmap is treated as square. size_base may be
     * smaller than the bitmap, which shrinks the clock inside it.
     */
    public static void DrawDial(Context context, Bitmap bitmap, Bitmap logo, int size_base, int color_primary) {
    	int center = bitmap.getHeight()/2;
    	
    	// The same bitmap is reused every minute, so the previous hands must be wiped.
    	bitmap.eraseColor(Color.TRANSPARENT);
    	Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        
        // 文字盤板を描画
        float r1 = size_base/2;
        // Three nested discs form the rim: a dark outer ring, a reversed-gradient bevel at 0.93
        // and a white face at 0.915. r1 comes from integer division, for example 1077/2 = 538.
        fillCircle(canvas, center, center,r1,r1, Color.rgb(64,64,64), Color.rgb(0,0,0));
        float r2 = size_base/2*0.93f;
        fillCircle(canvas, center, center, r2,r1, Color.rgb(0,0,0), Color.rgb(128,128,128));
        float r3 = size_base/2*0.915f;
        fillCircle(canvas, center, center, r3,r1, Color.rgb(255,255,255), Color.rgb(255,255,255));

        // センターにロゴを表示
        {
        	int ax,ay;
            // Subtracting half the logo size centres it. A logo bitmap as large as the dial bitmap
            // gives ax = ay = 0.
            ax = center - logo.getWidth()/2;
            ay = center - logo.getHeight()/2;
            canvas.drawBitmap(logo, ax, ay, paint);
        }
        
        // 時計バックを描画
    	float outer_x=0;
        float r, ri, ro;
        { 
        	ro = size_base/2*0.86f; 
        	ri = size_base/2*0.74f; 
        	r  = size_base/2*0.82f; 
        }

        // Integer division gives whole-pixel widths: size_base 1077 gives 19 for the thick ticks
        // and 6 for the thin ones.
        float width1 = size_base/55; 
        float width2 = size_base/175; 
        
        // 文字盤
        paint.setTextSize(r1/5.0f);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        
        // 60 ticks sit 6° apart and all end at ro. Every fifth tick, the hour mark, starts further
        // in at ri and is thicker. For example, cnt=15 gives ga=π/2, the 3 o'clock mark.
        for(int cnt=0;cnt<60;cnt++) {
        	float inner_x,inner_y;
        	float ga = cnt*6*radianPerGradus;
        	if((cnt%5)==0) {
        		inner_x = RotateX(ga,ri,center,center);
        		inner_y = RotateY(ga,ri,center,center);
        		paint.setStrokeWidth(width1);
            }
            else {
        		inner_x = RotateX(ga, r, center, center);
        		inner_y = RotateY(ga, r, center, center);
        		paint.setStrokeWidth(width2);
            }
        	outer_x = RotateX(ga,ro,center,center);
        	float outer_y = RotateY(ga,ro,center,center);
            
        	canvas.drawLine(outer_x,outer_y,inner_x,inner_y, paint);
        }
            
        // ★時、分の描画 -------------------------------------------------------------------------------
        paint.setTextSize(r1/14.0f);

        Calendar cal;
        cal = Calendar.getInstance();

            paint.setStrokeCap(Paint.Cap.ROUND);

            // 影を付加
            float add = 0.01f*r1;
            // The shadow is offset down and to the right by 1% of the radius, in black at 64/255
            // alpha.
            paint.setShadowLayer(add, add, add, Color.argb(64, 0, 0, 0));

        	// ri and ro are reused here as the hour hand length (0.5) and the minute hand length
        	// (0.75).
        	ri = size_base/2*0.5f;
        	ro = size_base/2*0.75f;

        	width1 = size_base/2*0.08f;
        	width2 = size_base/2*0.065f;
            
            float hour = cal.get(Calendar.HOUR_OF_DAY);
            // Hours 13 to 23 become 1 to 11, while 0 and 12 stay as they are and both point at 12
            // o'clock.
            hour = (hour > 12) ? (hour - 12) : hour;
            float min = cal.get(Calendar.MINUTE);
            // Adding the minute fraction makes the hour hand creep forward: 3:30 gives 3.5.
            hour += min/60.f;
    		paint.setColor(color_primary);
    		paint.setAlpha(192);

            {
            	// 30° per hour, so 3.5 gives 105°.
            	float ga = radianPerGradus * (360.0f * hour / 12.0f);
            	float end_x,end_y;
            	end_x = RotateX(ga,ri,center,center);
            	end_y = RotateY(ga,ri,center,center);
        		paint.setStrokeWidth(width1);
        		canvas.drawLine(end_x,end_y,center,center, paint);
            }
            
            {
            	// 6° per whole minute, so the minute hand jumps instead of sweeping.
            	float ga = 6.0f * min * radianPerGradus;
            	float end_x,end_y;
            	end_x = RotateX(ga,ro,center,center);
            	end_y = RotateY(ga,ro,center,center);
        		paint.setStrokeWidth(width2);
        		canvas.drawLine(end_x,end_y,center,center, paint);
            }
        
            // The centre cap is opaque and still carries the shadow layer set above.
            paint.setAlpha(255);
    		paint.setStyle(Paint.Style.FILL);
        	canvas.drawCircle(center, center, r1/20.0f, paint);
        }
    
    /**
     * Copies the dial bitmap 1:1 to the middle of the canvas. The offsets assume a square bitmap
     * and are negative if the canvas is smaller than the bitmap.
     */
    public static void DrawBack(Canvas canvas, Bitmap bitmap) {
    	int size_base = bitmap.getHeight();
        int dx = (canvas.getWidth()-size_base)/2;
        int dy = (canvas.getHeight()-size_base)/2;
        // 背景描画
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        canvas.drawBitmap(bitmap, new Rect(0,0,size_base,size_base),new Rect(0+dx,0+dy,size_base+dx,size_base+dy), pt);
    }
    
    public static void DrawSecondHand(Canvas canvas, int size_base, int color) {
        Calendar cal;
        cal = Calendar.getInstance();
        
    	int center;
    	float r,r1;
    	float width1,width2;
    	
    	float end_x=0;
        { 
        	// These sizes scale with size_base, but the centre computed here is replaced below.
        	center = size_base/2; 
        	width1 = center*0.02f;
        	width2 = center*0.038f;

        	r  = size_base/2*0.8f;	// 針の長さ
        	r1 = size_base/2*0.25f; // 尻尾の長さ
        }

        // The hand pivots on the canvas centre, which matches where DrawBack centres the dial.
        center = canvas.getWidth()/2;
        int center_y = canvas.getHeight()/2;
    	
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // 影を付加
        float add = 0.01f*(size_base/2);
        paint.setShadowLayer(add, add, add, Color.argb(64, 0, 0, 0));
        
        // 秒
        {
        	paint.setColor(color);
			paint.setAlpha(192);
            // Uses only whole seconds at 6° each, so the hand steps once per frame-second.
            float ga = cal.get(Calendar.SECOND)*6*radianPerGradus;
        	end_x = RotateX(ga,r,center,center_y);
        	float end_y = RotateY(ga,r,center,center_y);
        	paint.setStrokeWidth(width1);
        	canvas.drawLine(end_x,end_y,center,center_y, paint);
        	
            // Adding π points the tail opposite the tip. The tail is 0.25 of the half-size long
            // and drawn thicker than the tip.
            ga += (float)Math.PI;
        	end_x = RotateX(ga,r1,center,center_y);
        	end_y = RotateY(ga,r1,center,center_y);
        	paint.setStrokeWidth(width2);
        	canvas.drawLine(end_x,end_y,center,center_y, paint);
		}
        
		// The shadow is cleared so the cap is drawn flat. Its radius is size_base/2/30 in integer
		// arithmetic, for example 1077 gives 17.
		paint.clearShadowLayer();
		paint.setAlpha(255);
    	canvas.drawCircle(center, center_y, size_base/2/30, paint);
    }
}

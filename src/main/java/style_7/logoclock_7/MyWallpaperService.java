/*
 * Live wallpaper showing the analog clock. Each engine redraws once a second through a Handler
 * loop: drawRunnable runs iteration, which queues the next tick, and then draw. draw() reads the
 * preferences, keeps a circular logo bitmap and the dial bitmap in static fields shared by all
 * engines, and rebuilds them only when the minute changes or last_min is reset to -1. It then
 * paints the background, the dial and the optional second hand. With the second hand hidden,
 * frames within the same minute return before locking the surface.
 */
package style_7.logoclock_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.Calendar;

public class MyWallpaperService extends WallpaperService {

	/**
	 * These bitmaps are static, so every engine in the process shares them; draw() compares the
	 * width to decide whether to reuse them.
	 */
	static Bitmap dial;
	static Bitmap logo;
	
	// "l" + 番号のdrawable IDを取得する
	static int GetDrawableId(Context context, int image_index)
	{
		String name = "l" + Integer.toString(image_index);
		Resources resources = context.getResources();
		int resource_id = resources.getIdentifier(name, "drawable", context.getPackageName());
		return resource_id;
	}
	
	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperServiceEngine();
	}

	public class MyWallpaperServiceEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Gates rescheduling in iteration(). It is cleared when the surface is destroyed and set
		 * again when it is created.
		 */
		private boolean visible = true;

		private final Handler handler = new Handler();

		/**
		 * -1 forces the next draw to rebuild the logo and the dial and skips the same-minute early
		 * return.
		 */
		private int last_min = -1;

		public MyWallpaperServiceEngine() {
			super();
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Registered so that editing any preference resets last_min and takes effect on the
			// next tick.
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
		}

		// 変化リスナー
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			last_min = -1;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
			// Removing the pending frame stops the Handler from running draw after the engine is
			// gone.
			handler.removeCallbacks(drawRunnable);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			// Posting runs one frame at once, and that frame restarts the one-second loop through
			// iteration. Hiding the wallpaper removes the queued frame, which ends the loop.
			if (visible) {
				handler.post(drawRunnable);
			} else {
				handler.removeCallbacks(drawRunnable);
			}
		}

    	@Override
    	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset ) {
    		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    	}

    	@Override
    	public void onTouchEvent(MotionEvent event) {
    		super.onTouchEvent(event);
    	}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

			// The next tick is queued before drawing, so the one-second period counts from the
			// start of a frame.
			visible = true;
			iteration();
			draw();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			// Clearing the flag stops a frame that is already running from queuing another.
			visible = false;
			handler.removeCallbacks(drawRunnable);
		}

		private final Runnable drawRunnable = new Runnable() {
			public void run() {
				iteration();
				draw();
			}
		};

		void draw()
		{
			// 定数値の取得
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


			boolean ini_show_second_hand = sp.getBoolean("show_second_hand", true);
			Calendar cal;
			cal = Calendar.getInstance();

			// Returns early only when the second hand is hidden, the minute is unchanged and no
			// rebuild is pending.
			if(!ini_show_second_hand)	// 秒表示の場合は常に書き換える、それ以外は変化があった場合のみ表示する。
			{
				if(last_min != -1)
				{
					if(cal.get(Calendar.MINUTE) == last_min)return;
				}
			}
			
			{
				// 描画
				SurfaceHolder surfaceHolder = getSurfaceHolder();
				Canvas canvas = null;
				try {
					canvas = surfaceHolder.lockCanvas();
					
					if (canvas != null) {
						int c_dx = canvas.getWidth();
						int c_dy = canvas.getHeight();
						// The square side is the shorter canvas dimension, for example 1080 for a
						// 1080x1920 canvas.
						int size_base = c_dx>c_dy ? c_dy : c_dx;
						int size_main = size_base;	// ベースになるサイズ

						// 文字盤ビットマップの用意
						// A dial of another size (another engine, or a resized surface) is made
						// again, and last_min = -1 rebuilds the logo and the dial at this size.
						if(dial==null || dial.getWidth()!=size_base) {
							dial   = Bitmap.createBitmap(size_base, size_base, Bitmap.Config.ARGB_8888);
							last_min = -1;
						}

						// 定数値の取得
						int ini_color_primary = Color.BLACK;
						int ini_color_secondary = Color.RED;
						// The alpha is forced opaque, so the default 0x0080FF becomes 0xFF0080FF.
						int ini_color_back = 0xFF000000|sp.getInt("color_back", 0x0080FF);

						int ini_size = sp.getInt("size", 100);
						int ini_scale = sp.getInt("scale", 60);
						// The clock size is the square side minus 2, scaled by the "size" percent
						// and then made odd. For example, 1080 becomes 1078 and then 1077 at 100%.
						// The bitmaps stay size_main wide.
						size_base-=2;
						size_base = (size_base*ini_size)/100;
						size_base = (size_base&1)==0 ? (size_base-1) : size_base;

						// 画像部分の描画
						if(logo==null || last_min==-1) {
							String file_path = sp.getString("file_path", "");
							{
								// メイン画像の作成
								boolean external_image = sp.getBoolean("external_image", false);
								File f = new File(file_path);
								Bitmap logo_source = null;
								// The external file is used only when the flag is set and the path
								// is an existing file. If decoding fails, the bundled drawable
								// chosen by image_index is used instead.
								if (external_image && f.isFile()) {
									logo_source = BitmapFactory.decodeFile(file_path);
								}
								if (logo_source == null) {
									int ini_image_index = sp.getInt("image_index", 0);
									logo_source = BitmapFactory.decodeResource(
											getApplicationContext().getResources(), GetDrawableId(getApplicationContext(), ini_image_index));
								}

								// The longer side is scaled to ini_scale percent of the clock
								// size: 1077*60/100 = 646, so an 800x600 source becomes 646x484.
								int size = Math.max(logo_source.getWidth(), logo_source.getHeight());
								int logo_size = (size_base * ini_scale)/100;
								float scale = (float) logo_size / (float) size;
								int dx = (int) ((float) logo_source.getWidth() * scale);
								int dy = (int) ((float) logo_source.getHeight() * scale);

								logo = Bitmap.createBitmap(size_main, size_main, Bitmap.Config.ARGB_8888);
								int bx = (logo.getWidth() - dx) / 2;
								int by = (logo.getHeight() - dy) / 2;
								// 寄り位置の微調整
								int add_y = (size_base/3) * 0 / 100;
								by = by+ add_y;

								Canvas canvas_logo = new Canvas(logo);
								Paint paint = new Paint();
								paint.setAntiAlias(true);

								canvas_logo.drawBitmap(logo_source,
										new Rect(0, 0, logo_source.getWidth(), logo_source.getHeight())
										, new Rect(bx, by, bx + dx, by + dy), paint);

								// 円形に切り取る
								{
									// マスクの作成
									Bitmap mask = Bitmap.createBitmap(size_main, size_main, Bitmap.Config.ARGB_8888);
									mask.eraseColor(Color.TRANSPARENT);
									Canvas canvas_mask = new Canvas(mask);

									paint.setColor(Color.WHITE);

									{

										// The radius 0.455*size_base sits just inside the white
										// face (0.4575*size_base), for example 490 against 492 for
										// a size of 1077.
										float r = size_base * (0.455f);
										canvas_mask.drawCircle(mask.getWidth() / 2, mask.getHeight() / 2,
												r,
												paint);
									}
									// マスクの用意ここまで ----------------------------------------------------------------

									// マスクを適用
									paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

									// With DST_IN, logo pixels survive only where the mask is
									// opaque, so everything outside the circle becomes
									// transparent.
									canvas_logo.drawBitmap(mask, 0, 0, paint);
								}
							}

						}

						// ★時、時計ハンドの描画 -------------------------------------------------------------------------------
						if (cal.get(Calendar.MINUTE) != last_min) {
							last_min = cal.get(Calendar.MINUTE);
							
							DrawClock.DrawDial(getApplicationContext(), dial, logo, size_base,ini_color_primary);
						}
					
						// The whole canvas is painted on every frame because the surface content
						// is replaced on each post.
						canvas.drawColor(ini_color_back);

						DrawClock.DrawBack(canvas, dial);
						
						if(ini_show_second_hand)
							DrawClock.DrawSecondHand(canvas, size_base,ini_color_secondary);
					}
				} finally {
					// The unlock sits in finally so a locked canvas is posted even if drawing
					// throws.
					if (canvas != null)
						surfaceHolder.unlockCanvasAndPost(canvas);
				}
				// 描画ここまで ---------------------------------------------------------------------------------------------
			}
			

		}
		
		protected void iteration() {
			// Removing any pending frame before posting keeps at most one frame queued per engine.
			handler.removeCallbacks(drawRunnable);
			if (visible) {
				handler.postDelayed(drawRunnable, 1000); // refresh cycle
			}
		}
	}

}

/*
 * Dialog preference that lists the bundled drawables l0, l1 and so on as radio buttons shown with
 * their images. When the dialog closes with OK, it stores the chosen index and clears
 * external_image, so the wallpaper switches back to a bundled image.
 */
package style_7.logoclock_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class PreferencePickImage extends DialogPreference {
	
	static final int images_number = 5;
	
	static String package_name;
	
	RadioGroup rg;

	public PreferencePickImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		package_name = context.getPackageName();
	}
	
	protected View mainView;

	// ダイアログのビューが用意された段階でリソースを読み込みダイアログに配置する
	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		SharedPreferences prefs_ = getSharedPreferences();
		int image_preset = prefs_.getInt(getKey(), 0);
		
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		rg = (RadioGroup) view.findViewById(R.id.radio_group);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// The loop runs until GetDrawableId returns 0, so the number of buttons follows the
		// drawables that exist.
		for(int cnt=0;;cnt++) {
			int id = MyWallpaperService.GetDrawableId(view.getContext(), cnt);
			if(id == 0)break;
			
			RadioButton rb1 = new RadioButton(view.getContext());
			// Button ids are offset by 100, and onDialogClosed subtracts 100 to get the index
			// back: index 2 becomes id 102.
			rb1.setId(100+cnt);
			rb1.setChecked(cnt==image_preset);
			
			Bitmap bm_source = BitmapFactory.decodeResource(view.getResources(), id);
			
			// Each preview is scaled to half the screen width with its aspect ratio kept: on a
			// 1080-pixel screen, a 400x300 image becomes 540x405.
			float scale = (float)(dm.widthPixels / 2)/(float)bm_source.getWidth();
			int dx = (int)((float)bm_source.getWidth()* scale);
			int dy = (int)((float)bm_source.getHeight()*scale);
			Bitmap bm = Bitmap.createBitmap(dx,dy, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			canvas.drawBitmap(
					bm_source, 
					new Rect(0,0,bm_source.getWidth(),bm_source.getHeight()),
					new Rect(0,0,dx,dy), paint);
			
			Drawable d = new BitmapDrawable(view.getResources(), bm);
			rb1.setBackgroundDrawable(d);
			rg.addView(rb1, lp);
		}
	}
	
	//OKかCancel判定
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if(positiveResult) {
			SharedPreferences.Editor e = getEditor();
			e.putInt(getKey(), rg.getCheckedRadioButtonId() - 100);
			// Clearing external_image makes draw() use the bundled drawable, and the commit
			// triggers the wallpaper's listener, which rebuilds the logo.
			e.putBoolean("external_image", false);
			e.commit();
		}
	}
}

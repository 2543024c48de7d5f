/*
 * Preference row with three seek bars that edit an RGB colour stored as an int under the
 * preference key. Each change is committed at once, and a TextView shows the colour as its
 * background. The default colour is the summary text read as hex.
 */
package style_7.logoclock_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class PreferenceColor extends Preference implements SeekBar.OnSeekBarChangeListener {
	
	TextView tw;
	SeekBar seekBarR;
	SeekBar seekBarG;
	SeekBar seekBarB;
	
	public PreferenceColor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		TextView tv_tmp = (TextView) view.findViewById(R.id.title);
		tv_tmp.setText(this.getTitle());
		

		// 初期色の取得
		int def_value = Integer.parseInt(getSummary().toString(), 16);
		SharedPreferences prefs_ = getSharedPreferences();
        int color = prefs_.getInt(getKey(), def_value);
		
		// シークバーの初期状態を設定
		seekBarR = (SeekBar)view.findViewById(R.id.seekBarR);
		seekBarR.setProgress(Color.red(color));
        seekBarG = (SeekBar)view.findViewById(R.id.seekBarG);
        seekBarG.setProgress(Color.green(color));
        seekBarB = (SeekBar)view.findViewById(R.id.seekBarB);
        seekBarB.setProgress(Color.blue(color));

        // テキストエリアを取得して背景色を設定する
        tw = (TextView)view.findViewById(R.id.textView);
        UpdateColor();
		
        // Listeners are attached after the bars are set, so restoring the stored colour on a fresh
        // view does not trigger a write.
        seekBarR.setOnSeekBarChangeListener(this);
        seekBarG.setOnSeekBarChangeListener(this);
        seekBarB.setOnSeekBarChangeListener(this);
	}

	// プログレスが変更されたときの対応
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every step is committed, so the wallpaper's preference listener forces a redraw for each
		// change.
		SharedPreferences.Editor e = getEditor();
		e.putInt(getKey(), GetColor());
		e.commit();
		UpdateColor();
	}

	// インターフェースの実装に必要（処理なし）
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	// 色を作る
	public int GetColor() {
		// Each bar's progress is used directly as a channel value, with alpha fixed at 0xff.
		return Color.argb(0xff, seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());

	}
	
	// 色を更新
	public void UpdateColor() {
		tw.setBackgroundColor(GetColor());
	}
}

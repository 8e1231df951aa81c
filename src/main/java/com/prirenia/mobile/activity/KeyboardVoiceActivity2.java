/*
 * Key tone setting with two choices. The saved on/off state marks one option as selected, and
 * tapping an option saves it and closes the screen.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;

import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.yiyi.R;

/**
 * 按键音：默认按键音或关闭
 */
public class KeyboardVoiceActivity2 extends BaseActivity {

	private View vDefault;
	private View vOff;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard_voice);
		setTitle(R.string.set_keyboard_voice, R.drawable.ic_back, 0, this);

		vDefault = findViewById(R.id.tv_voice_default);
		vOff = findViewById(R.id.tv_voice_off);
		vDefault.setOnClickListener(this);
		vOff.setOnClickListener(this);
		// Exactly one option is selected, chosen by the saved tone flag.
		boolean open = OtherConfApp.getIsToneOpen(this);
		vDefault.setSelected(open);
		vOff.setSelected(!open);
	}

	@Override
	public void onClick(View v) {
		// super handles the back arrow.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_voice_default:
				OtherConfApp.saveIsToneOpen(this, true);
				// Turning tones on also stores the default voice name; turning them off leaves the
				// stored voice as it was.
				OtherConfApp.saveKeyBoardVoice(this, getString(R.string.key_voice_default));
				finish();
				break;
			case R.id.tv_voice_off:
				OtherConfApp.saveIsToneOpen(this, false);
				finish();
				break;
			default:
				break;
		}
	}
}

/*
 * Plays keypad tones through one shared ToneGenerator on the DTMF stream. init creates it once and
 * play starts a short tone for a digit. destroy releases it, after which play does nothing until
 * init runs again.
 */
package com.prirenia.mobile.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 拨号按键音：按数字播放 DTMF 音
 */
public class KeyVoiceUtil {

	/** 每个按键音的时长(毫秒) */
	private static final int TONE_LENGTH = 150;

	private static KeyVoiceUtil instance = new KeyVoiceUtil();

	private ToneGenerator mToneGenerator;

	public static KeyVoiceUtil getInstance() {
		return instance;
	}

	public void init(Context context) {
		if (mToneGenerator == null) {
			// Volume 80 is on ToneGenerator's 0-100 scale. The null check keeps repeated init
			// calls from creating a second generator.
			mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
		}
	}

	/**
	 * @param num 0-9
	 */
	public void play(int num) {
		if (mToneGenerator != null) {
			// Digit tones are offsets from TONE_DTMF_0, so num 5 gives TONE_DTMF_0 + 5. The tone
			// stops by itself after TONE_LENGTH ms.
			mToneGenerator.startTone(ToneGenerator.TONE_DTMF_0 + num, TONE_LENGTH);
		}
	}

	public void destroy() {
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
	}
}

/*
 * Runs a Button through a countdown. start disables it, each tick shows the remaining whole
 * seconds, and finish re-enables it, restores the original text and calls the optional listener.
 */
package com.belvalin.xyzp.countdowntime;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class CountDownButtonHelper {
	private final Button button;
	private final String defaultString;
	private final CountDownTimer timer;
	private OnFinishListener listener;

	public interface OnFinishListener {
		void finish();
	}

	/**
	 * @param max 总秒数
	 * @param interval 间隔秒数
	 */
	public CountDownButtonHelper(Button button, String defaultString, int max, int interval) {
		this.button = button;
		this.defaultString = defaultString;
		// The seconds are converted to long milliseconds, so a large max cannot overflow int.
		timer = new CountDownTimer(max * 1000L, interval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 999 rounds up, so 4500 ms left shows 5秒 and 1 ms left shows 1秒.
				button.setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(defaultString);
				// The field is read when the timer finishes, so the listener may be set after
				// start.
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void start() {
		button.setEnabled(false);
		timer.start();
	}
}

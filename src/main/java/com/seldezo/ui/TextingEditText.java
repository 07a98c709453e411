/*
 * Text input that the call key can submit: while a send listener is set, the key press is consumed
 * on key down and fires onSend on key up. setMode caps the length at 4096 characters in TEXT mode,
 * and in ALERT mode at what is left of 140 after the localized upgrade message and one more
 * character. The listener is cleared when the view is detached.
 */
package com.seldezo.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.seldezo.localization.LanguageManager;

import javax.inject.Inject;

public class TextingEditText extends Hilt_TextingEditText {
	public enum Mode {
		TEXT,
		ALERT
	}

	public interface SendListener {
		void onSend(TextingEditText textView);
	}

	@Inject
	LanguageManager languageManager;

	private SendListener sendListener;

	public TextingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public TextingEditText(Context context) {
		super(context);

		initView();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// After detach the view holds no listener, so the call key falls back to the default
		// handling.
		setSendListener(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Consuming key down as well keeps the base class from acting on the press that onKeyUp
		// turns into a send.
		if (keyCode == KeyEvent.KEYCODE_CALL && this.sendListener != null) {
			// capture only when the send listener is set
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_CALL && this.sendListener != null) {
			this.sendListener.onSend(this);
			return true;
		}
		return super.onKeyUp(keyCode, keyEvent);
	}

	public void setMode(Mode mode) {
		int maxLength = 4096;

		if (mode == Mode.ALERT) {
			String upgradeMessage = languageManager.optString("text_message_upgrade");
			// For example, a 30-character upgrade message leaves 140 − 30 − 1 = 109 characters.
			maxLength = 140 - upgradeMessage.length() - 1;
		}
		// Replaces any input filters set earlier with this single length limit.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setSendListener(SendListener listener) {
		this.sendListener = listener;
	}
	
	private void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		// Multi-line text with autocorrect, autocomplete and sentence capitals, with the IME
		// showing a done action.
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
}

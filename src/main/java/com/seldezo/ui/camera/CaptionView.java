/*
 * Caption field that keeps text to 280 characters, centered, with a Done action. It shows the soft
 * keyboard whenever it becomes visible and hides it otherwise. A listener is told when the back
 * key is released while the keyboard has the key first.
 */
package com.seldezo.ui.camera;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.seldezo.ui.EmojiEditText;
import com.seldezo.ui.SoftKeyboard;

public class CaptionView extends EmojiEditText {

	public CaptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public CaptionView(Context context) { 
		super(context);
		setupView();
	} 

	private void setupView() {
		// Input longer than 280 characters, typed or pasted, is cut off by the filter.
		InputFilter inputFilter = new InputFilter.LengthFilter(280);
		setFilters(new InputFilter[]{ inputFilter });
		setGravity(Gravity.CENTER);

		setInputType(
            InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
            InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
            InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		// Single line stops Enter from adding newlines; the maxLines and scrolling calls that
		// follow let long text wrap visually up to 10 lines.
		setSingleLine(true);
		setMaxLines(10);
		setHorizontallyScrolling(false);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	public void resetInputMode() {
		// The visible-password variation turns off suggestions and correction; clearComposingText
		// drops any unfinished composition.
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		clearComposingText();
	}

	public interface EditTextImeBackListener
	{
		void onImeBack();
	}

	public void setOnEditTextImeBackListener(EditTextImeBackListener listener)
	{
		imeBackListener = listener;
	}

	private EditTextImeBackListener imeBackListener;

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the key release notifies, so one press calls the listener once; the event still
			// goes on to super.
			if (event.getAction() == KeyEvent.ACTION_UP && imeBackListener != null) {
				imeBackListener.onImeBack();
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			requestFocus();
			SoftKeyboard.show(this);
		}
		else {
			SoftKeyboard.hide(this);
		}
	}
}

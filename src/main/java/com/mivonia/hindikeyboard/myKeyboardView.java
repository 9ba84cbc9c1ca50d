/*
 * Adds nothing to KeyboardView; with only the (Context, AttributeSet) constructor, code creating
 * it directly must supply attributes.
 */
package com.mivonia.hindikeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view of R.layout.main; the layout inflater creates it.
 */
public class myKeyboardView extends KeyboardView {

	public myKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Defines an image button that, in each of its three standard view constructors, creates a
 * TwitterLoginHandler bound to itself and keeps it in a private field, next to an empty Bundle for
 * state.
 */
package com.lannevio.android;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class TWLogin extends ImageButton {
	private TwitterLoginHandler handler;
	Bundle state = new Bundle();

	public TWLogin(Context context) {
		super(context);
		handler = new TwitterLoginHandler(this, (byte) 0);

	}

	public TWLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new TwitterLoginHandler(this, (byte) 0);
	}

	public TWLogin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new TwitterLoginHandler(this, (byte) 0);
	}

}

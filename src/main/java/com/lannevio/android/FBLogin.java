/*
 * Defines an image button that, in each of its three standard view constructors, creates a
 * FacebookLoginHandler bound to itself and keeps it in a private field, next to an empty Bundle
 * for state.
 */
package com.lannevio.android;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FBLogin extends ImageButton {

	private FacebookLoginHandler handler;
	Bundle state = new Bundle();
	
	public FBLogin(Context context) {
		super(context);
		handler = new FacebookLoginHandler(this, (byte) 0);
	}
	
	public FBLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new FacebookLoginHandler(this, (byte) 0);
	}
	
	public FBLogin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new FacebookLoginHandler(this, (byte) 0);	
	}
}

/*
 * Activity that starts CaptureActivity as soon as it is created. It does not finish itself, so it
 * stays beneath CaptureActivity in the back stack.
 */
package com.lannevio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannevio.android.activities.CaptureActivity;

public class scan extends Activity 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Intent myIntent = new Intent(this, CaptureActivity.class);
        startActivity(myIntent);
    }
}

/*
 * Shows a "please wait" progress dialog over a screen while it loads, as the other screens do with
 * ProgressDialog, and dismisses it when the load is done.
 */
package com.lannevio.android;

import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressHelper
{
	Context context;
	ProgressDialog progressDialog;

	public ProgressHelper(Context cont)
	{
		this.context = cont;
	}

	public final void showProgressOverlay()
	{
		progressDialog = ProgressDialog.show(context, "", context.getString(R.string.tt_loadingwait), true);
	}

	public final void dismissProgressOverlay()
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}

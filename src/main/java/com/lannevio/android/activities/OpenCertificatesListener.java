/*
 * Dialog button listener that opens the certificates list from the activity held by the given
 * DeleteCertificateTask, after a deletion has succeeded.
 */
package com.lannevio.android.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenCertificatesListener implements DialogInterface.OnClickListener {
   final DeleteCertificateTask task;
   
   OpenCertificatesListener(DeleteCertificateTask activity) {
	   this.task = activity;
   }   
   
   @Override
   public final void onClick(DialogInterface dialog, int id) {
   	Intent i = new Intent(task.task.getApplicationContext(), CertificatesActivity.class);
	task.task.startActivity(i);        	
   }
}

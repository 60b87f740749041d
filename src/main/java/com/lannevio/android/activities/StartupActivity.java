/*
 * Entry activity that decides whether to launch HomeActivity and then always finishes itself. It
 * scans up to 1024 running tasks for the first one whose base activity belongs to this package.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;

public class StartupActivity extends Activity {
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1<<10);
        // Only start the home activity when the app's task holds no other activity
        boolean runningTask = true;
        // An empty list, or no task from this package, leaves runningTask true, so Home is
        // started.
        if (!taskList.isEmpty()) {
            final String packageName = getPackageName();
            final int nTask = taskList.size();
            for (int i = 0; i < nTask; i++) {
                final ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(i);
                if (packageName.equals(runningTaskInfo.baseActivity.getPackageName())) {
                    // Any count other than 1 keeps the existing screens. For example, a task
                    // holding this screen on top of two others reports 3, so Home is not started
                    // again.
                    if (runningTaskInfo.numActivities != 1) {
                        runningTask = false;
                    }
                    break;
                }
            }
        }
        if (runningTask) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }
}

/*
 * Runs after HomeStartupTask's delay and calls HomeActivity.openNextScreen with that task's
 * activity.
 */
package com.lannevio.android.activities;

final class HomeDelayedRunnable  implements Runnable
{
    final HomeStartupTask task;

    HomeDelayedRunnable(HomeStartupTask homestartuptask)
    {
        task = homestartuptask;
    }

    public final void run()
    {
        HomeActivity.openNextScreen(task.activity);
    }
}

/*
 * Implements Android's activity lifecycle callbacks with every method body empty, so an instance
 * registered on an Application gets each create, start, resume, pause, stop, save-state and
 * destroy event and takes no action on any of them.
 */
package com.torbedor.drama.plugin.mine.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

class CustomerLifecycle : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

}

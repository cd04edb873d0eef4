/*
 * Checks that a configuration handed to the plug-in's Application, here a font scale of 1.3, shows
 * up in the plugin context's resources.
 */
package com.torbedor.drama.plugin.mine

import android.content.res.Configuration
import app.binder.getter.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test

class PluginAppTest : HostTest() {

    @Test
    fun configurationChangeReachesPluginResources() {
        val config = Configuration(app.resources.configuration).apply { fontScale = 1.3f }
        HostExample.pluginApp.onConfigurationChanged(config)
        assertEquals(1.3f, AppContext.getPluginContext().resources.configuration.fontScale, 0f)
    }
}

package com.torbedor.drama.plugin.mine.base

import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy

/**
 * Base of the plug-in's activities.
 */
abstract class MineBaseActivity : AppCompatBaseActivityProxy()

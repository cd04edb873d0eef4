package com.torbedor.drama.plugin.mine.base

/**
 * Base of the repositories that the view models create.
 */
open class BaseRepository

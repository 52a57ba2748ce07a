package com.elberex.core.screens.screen_interfaces

/** A screen that shows a piece of content (a page, a catalog). */
interface ContentScreen

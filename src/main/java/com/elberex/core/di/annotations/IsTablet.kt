package com.elberex.core.di.annotations

import javax.inject.Qualifier

/** The device's smallest width is 600dp or more. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IsTablet

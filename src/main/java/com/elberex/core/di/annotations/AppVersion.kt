package com.elberex.core.di.annotations

import javax.inject.Qualifier

/** The app's version name. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppVersion

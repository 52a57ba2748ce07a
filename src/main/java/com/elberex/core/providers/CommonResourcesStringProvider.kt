package com.elberex.core.providers

/** The common resources' texts; a status line is handed one (it reads none of them out). */
class CommonResourcesStringProvider

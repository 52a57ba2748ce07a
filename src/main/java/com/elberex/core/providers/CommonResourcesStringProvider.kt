package com.elberex.core.providers

/** The common resources' texts, handed to a status line; none of them is read out yet. */
class CommonResourcesStringProvider

package com.elberex.core.data.api

/** A labelled value of a widget; the type tells what a tap on it does (0: nothing). */
class KeyValue(val key: String, val value: String, val type: Int = 0)

package com.elberex.core.events

object CoreEvents {
    /**
     * Another user signed in: cached data of the previous one is dropped.
     */
    class DataDrop
}

/*
 * Stand-in for SwipyRefreshLayout's direction enum (the library is not on Maven Central).
 */
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP
}

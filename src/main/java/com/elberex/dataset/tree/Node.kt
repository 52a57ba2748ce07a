/*
 * Tree node holding nullable data and an upward link to its parent.
 */
package com.elberex.dataset.tree

class Node<T>(val data: T?, val parent: Node<T>?)

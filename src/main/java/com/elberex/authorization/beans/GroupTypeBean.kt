package com.elberex.authorization.beans

/** A group type of the company with its label. */
class GroupTypeBean(val type: String, val name: String)

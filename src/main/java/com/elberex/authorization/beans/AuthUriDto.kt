/*
 * Wraps one URL string returned by the server.
 */
package com.elberex.authorization.beans

class AuthUriDto(val url: String)

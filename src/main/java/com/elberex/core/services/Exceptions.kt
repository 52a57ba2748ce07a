package com.elberex.core.services

/** The server is down for maintenance. */
class MaintenanceException : Exception()

/** The server asks for a newer app. */
class UpdateException : Exception()

package com.lanvolix.kryten.util

/**
 * An empty placeholder type.
 */
class Placeholder

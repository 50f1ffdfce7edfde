/*
 * Read-only contract exposing a nullable enabled flag and a nullable ad size list.
 */
package com.lanvolix.kryten.service.dto.adsettings

interface TidesAdSettings {
    val sizes: List<AdSize>?
    val enabled: Boolean?
}

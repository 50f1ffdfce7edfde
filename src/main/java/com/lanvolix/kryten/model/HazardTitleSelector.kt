/*
 * Maps a hazard to its title, or to an empty string when the hazard is null.
 */
package com.lanvolix.kryten.model

internal object HazardTitleSelector : Function1<Hazard?, CharSequence> {
    override fun invoke(hazard: Hazard?): CharSequence = hazard?.title ?: ""
}

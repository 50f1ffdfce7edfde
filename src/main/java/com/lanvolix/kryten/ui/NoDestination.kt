package com.lanvolix.kryten.ui

/** signifies no destination found from passed in intent */
internal object NoDestination : UiEvent

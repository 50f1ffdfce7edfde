package app.traffic

/** Hears the traffic card's analytics events. */
fun interface TrafficWidgetListener {
    fun onEvent(category: String, action: String)
}

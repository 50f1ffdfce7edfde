package mapui

/** A presenter told when its map is ready to use. */
interface MapPresenter {
    fun onMapReady()
}

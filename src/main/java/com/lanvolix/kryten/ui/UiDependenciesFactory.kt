/*
 * Acts as a no-argument presenter factory: each invoke reads the current services from the App
 * instance, packs them into UiDependencies and hands them to the assigned factory lambda.
 */
package com.lanvolix.kryten.ui

import com.lanvolix.kryten.App
import mvp.MvpPresenter

class UiDependenciesFactory protected constructor() : () -> MvpPresenter<*> {
    /**
     * Must be assigned before invoke; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var factory: (UiDependencies) -> MvpPresenter<*>

    //region Inherited Methods
    override fun invoke(): MvpPresenter<*> {
        val app = App.requireInstance()
        val remoteConfigSource = app.bus
        val locationBroker = app.broker
        val locationSource = app.locationProvider
        val errorHandler = app.ui
        val timeProvider = app.resourceHelper
        val analyticsHelper = app.fileStore
        val constants = app.config
        val appState = app.repository
        val resources = app.resources
        val notificationHelper = app.adsManager

        // Arguments are positional, so their order must match the UiDependencies constructor.
        val dependencies = UiDependencies(remoteConfigSource, locationBroker, locationSource, app, errorHandler, timeProvider, analyticsHelper, constants, appState, resources, notificationHelper)
        return factory.invoke(dependencies)
    }
    //endregion
}

package com.sdk.getidlib.model.data.repository.events

internal interface EventsRepository {

    fun sendCommonEvent(event: String)
    /**
     * action runs only after the backend accepts the screen status.
     */
    fun sendStatusOpenedScreen(screen: String, action: () -> Unit)
    fun sendStatusLeavedScreen(screen: String, action: () -> Unit)
    fun sendStatusGoBackScreen(screen: String, action: () -> Unit)
    fun sendApplicationId(id: String)
}

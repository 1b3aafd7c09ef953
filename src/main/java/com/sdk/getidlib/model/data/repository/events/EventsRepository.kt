package com.sdk.getidlib.model.data.repository.events

interface EventsRepository {

    fun sendCommonEvent(event: String)
    /**
     * onExistEvent runs only when the backend answers that the application already exists.
     */
    fun sendStatusOpenedScreen(screenName: String, onExistEvent: () -> Unit)
    fun sendStatusLeavedScreen(screenName: String, onExistEvent: () -> Unit)
    fun sendStatusGoBackScreen(screenName: String, onExistEvent: () -> Unit)
    fun sendApplicationId(id: String)
}

package com.sdk.getidlib.model.data.repository.events

import android.content.Intent
import android.os.Parcelable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.entity.events.EventCommon
import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.FlowEventRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventsRepositoryImpl(private val networkComponent: NetworkComponent,
                                    private val localBroadcast: LocalBroadcastManager) : EventsRepository {

    companion object {
        const val EVENT_DATA = "event_data"
        const val DATA = "data"
        const val EA_ID_ALREADY_EXISTS = 400
    }

    override fun sendCommonEvent(event: String) {
        val commonEvent = Event(
                eventType = EventType.EVENT_COMMON,
                eventCommon = EventCommon(event = event),
                applicationId = null
        )
        sendBroadcast(commonEvent)
    }

    override fun sendStatusOpenedScreen(screenName: String, onExistEvent: () -> Unit) {
        // These status strings go unchanged both to the backend request and to broadcast
        // listeners.
        sendEventScreen(EventScreen(
                screen = screenName,
                status = "started"
        ), onExistEvent)
    }

    override fun sendStatusLeavedScreen(screenName: String, onExistEvent: () -> Unit) {
        sendEventScreen(EventScreen(
                screen = screenName,
                status = "completed"
        ), onExistEvent)
    }

    override fun sendStatusGoBackScreen(screenName: String, onExistEvent: () -> Unit) {
        sendEventScreen(EventScreen(
                screen = screenName,
                status = "go-back"
        ), onExistEvent)
    }

    override fun sendApplicationId(id: String) {
        val applicationIdEvent = Event(
                eventType = EventType.EVENT_ID_APPLICATION,
                applicationId = id
        )
        sendBroadcast(applicationIdEvent)
    }


    private fun sendEventScreen(eventScreen: EventScreen, onExistEvent: () -> Unit) {
        // The backend request runs asynchronously, so the broadcast below goes out at once.
        // Listeners may see the screen event before onExistEvent runs, or even when the request
        // fails.
        sendStatusRequest(eventScreen, onExistEvent)
        val event = Event(
                eventType = EventType.EVENT_SCREEN,
                eventCommon = null,
                eventScreen = eventScreen,
                applicationId = null
        )
        sendBroadcast(event)
    }

    // Reports the screen status to the backend off the main thread
    private fun sendStatusRequest(eventScreen: EventScreen, onExistEvent: () -> Unit): Job =
            GlobalScope.launch(Dispatchers.Main) {
                // The request runs on the IO dispatcher. The coroutine then resumes on Main, so
                // onExistEvent runs on the main thread. A request that fails to reach the server
                // gives null.
                val response = withContext(Dispatchers.IO) {
                    runCatching {
                        networkComponent.appJwtService()
                                .sendIntermediateStatus(FlowEventRequest(eventScreen))
                    }.getOrNull()
                }
                // Any other answer, accepted or not, is not signalled further.
                if (response?.code() == EA_ID_ALREADY_EXISTS) onExistEvent()
            }

    private fun sendBroadcast(data: Parcelable) {
        // Receivers must register for EVENT_DATA and read the Parcelable payload from the DATA
        // extra.
        val intent = Intent(EVENT_DATA)
        intent.apply {
            putExtra(DATA, data)
        }
        localBroadcast.sendBroadcast(intent)
    }
}

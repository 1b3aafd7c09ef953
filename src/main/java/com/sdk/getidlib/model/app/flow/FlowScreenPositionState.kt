package com.sdk.getidlib.model.app.flow

/**
 * Where the current screen stands in the flow, which decides what its agree button does.
 */
enum class FlowScreenPositionState {
    /** Another data screen follows. */
    NEXT_IS_NOT_LAST,
    /** No data screen follows: agreeing sends the application. */
    NEXT_IS_LAST,
    /** The current screen collects no data, e.g. the thank-you screen. */
    LAST
}

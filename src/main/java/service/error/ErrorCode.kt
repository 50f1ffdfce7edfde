package service.error

/**
 * ErrorMapper assigns the network and service codes.
 */
enum class ErrorCode {
    APP_OUT_OF_DATE,
    NO_CONNECTION,
    NETWORK_ERROR,
    SERVICE_UNAVAILABLE,

    // Location common errors
    FAILED_TO_LOCATE,

    // Search errors
    SEARCH_ERROR
}

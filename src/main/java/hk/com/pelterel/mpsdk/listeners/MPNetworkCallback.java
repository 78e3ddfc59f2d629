package hk.com.pelterel.mpsdk.listeners;

/**
 * Interface to handle callback when network call is completed
 */
public interface MPNetworkCallback {
    /**
     * Receives the error code and response as plain strings.
     */
    void onFinished(String errorCode, String response);
}

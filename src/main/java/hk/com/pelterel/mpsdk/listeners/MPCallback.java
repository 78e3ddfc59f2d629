/*
 * Callback for a mini app to report updates and its close result.
 */
package hk.com.pelterel.mpsdk.listeners;

public interface MPCallback {
    void onUpdate(String type);
    void onClose(Object result);
}

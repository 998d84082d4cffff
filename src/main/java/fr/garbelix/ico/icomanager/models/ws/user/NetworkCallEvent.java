/*
 * Carries the outcome of a network call: a message, whether the failure was network related, and
 * whether the call succeeded.
 */
package fr.garbelix.ico.icomanager.models.ws.user;

public class NetworkCallEvent {

    public String message = null;
    public Boolean isNetworkFailure = false;
    public Boolean isSuccess = false;
}

package fr.garbelix.ico.icomanager.models.ws;

/**
 * The web service's plain reply to a call that returns no object.
 */
public class Message {

    public String message;
}

package fr.garbelix.ico.icomanager.models.ws.app;

/**
 * Whether the server still accepts this version of the app.
 */
public enum Availability {
    valid,
    deprecated,
    revoked
}

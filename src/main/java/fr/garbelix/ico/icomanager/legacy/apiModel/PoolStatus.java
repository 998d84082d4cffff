package fr.garbelix.ico.icomanager.legacy.apiModel;

/**
 * The web service's reply to a change of the pool's mode.
 */
public class PoolStatus {

    public String status;
}

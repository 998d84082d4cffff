package fr.garbelix.ico.icomanager.legacy.apiModel;

/**
 * The weather service's UV index at a place.
 */
public class UviData {

    public float value;
}

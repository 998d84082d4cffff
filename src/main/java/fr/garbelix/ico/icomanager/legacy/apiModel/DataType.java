package fr.garbelix.ico.icomanager.legacy.apiModel;

/**
 * The kind of a measured value (temperature, pH, ORP, ...), as the web service names it.
 */
public class DataType {
    public long id;
    public String slug;
    public String name;
}

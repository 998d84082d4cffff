package fr.garbelix.ico.icomanager.models.ws.product;

/**
 * A catalogue value the web service names in the user's language.
 */
public interface TranslatableValue {

    int getId();

    String getName();
}

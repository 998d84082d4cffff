/*
 * Public-field data holder for an action type: id, slug, name, description, message and data type.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

public class ActionType {
    public long id;
    public String slug;
    public String name;
    public String description;
    public String message;
    public DataType dataType;
}

/*
 * Initialisation states of a device, in declaration order. toJson wraps the constant name in a
 * holder, so started serialises with status "started".
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

public enum IcoInitStatus {
    free,
    turnon,
    prepareForWater,
    configure,
    startMeasure,
    startMeasureSkippedPing,
    started,
    startedSkippedPing,

    ;


    public IcoInitStatus.JSON toJson() {
        final IcoInitStatus.JSON icoInitStatusJSON = new IcoInitStatus.JSON();
        icoInitStatusJSON.status = this.name();

        return icoInitStatusJSON;
    }


    public static class JSON {
        public String status;
    }
}

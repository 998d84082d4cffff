/*
 * Singleton Kotlin Function1 that hands its argument to ChartOptionsController.emptyUnit and
 * returns null.
 */
package app.trends;

import kotlin.jvm.functions.Function1;

public final class NoOpEnumFunction implements Function1 {
    public static final NoOpEnumFunction INSTANCE = new NoOpEnumFunction();

    @Override
    public final Object invoke(Object input) {
        // Input that is not an Enum throws ClassCastException here.
        ChartOptionsController.emptyUnit((Enum) input);
        return null;
    }
}

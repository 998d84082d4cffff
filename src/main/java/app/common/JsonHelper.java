/*
 * Holds shared Gson instances in an enum singleton. The static helpers all use the snake-case
 * instance, so a field named poolId is read from and written to the JSON key pool_id.
 */
package app.common;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.garbelix.ico.icomanager.tools.CharSequenceDeserializer;

public enum JsonHelper {
    INSTANCE;

    public Gson defaultGson = new Gson();
    /**
     * Values typed as CharSequence go through the registered deserializer.
     */
    public Gson snakeCaseGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(CharSequence.class, new CharSequenceDeserializer())
            .create();

    public static Gson getGson() {
        return INSTANCE.snakeCaseGson;
    }

    public static <T> T fromJson(String json, Class<T> typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return getGson().toJson(src);
    }
}

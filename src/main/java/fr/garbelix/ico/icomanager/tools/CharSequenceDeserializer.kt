/*
 * Gson deserializer for CharSequence targets that reads the JSON element's string value and
 * returns it as a plain String.
 */
package fr.garbelix.ico.icomanager.tools

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * désérialise les CharSequence en String...
 */
class CharSequenceDeserializer : JsonDeserializer<CharSequence> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CharSequence = json.asString
}

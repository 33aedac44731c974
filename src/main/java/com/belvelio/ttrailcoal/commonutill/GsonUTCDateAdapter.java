/*
 * Gson adapter for Date that writes UTC timestamps with milliseconds and a literal Z, and reads
 * them with or without milliseconds. Both formatters are fixed to UTC in the constructor, so the
 * device's time zone never changes the text.
 */
package com.belvelio.ttrailcoal.commonutill;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private final DateFormat dateFormatWithFraction;
    private final DateFormat dateFormatWithoutFraction;

    public GsonUTCDateAdapter() {

        dateFormatWithFraction = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormatWithFraction.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormatWithoutFraction = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormatWithoutFraction.setTimeZone(TimeZone.getTimeZone("UTC"));

    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {

        return new JsonPrimitive(dateFormatWithFraction.format(date));
    }

    @Override
    public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        List<DateFormat> dateFormats = new ArrayList<>();
        dateFormats.add(dateFormatWithFraction);
        dateFormats.add(dateFormatWithoutFraction);

        // Try each format in turn; the first one that parses wins
        for (DateFormat df : dateFormats) {
            try {
                // Z is matched as a literal letter, so text with a numeric offset fits neither
                // pattern; a JSON value that is not a primitive makes getAsString throw instead of
                // moving to the next format.
                return df.parse(jsonElement.getAsString());
            } catch (ParseException e) {
                continue;
            }
        }

        // Neither pattern matched, so the field is set to null instead of failing the whole parse.
        return null;
    }
}

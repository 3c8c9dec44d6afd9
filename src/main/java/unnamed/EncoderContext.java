package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * What request bodies are written with: the current session (set once the SDK has one) and a Gson
 * that names fields by their {@link JsonField}.
 */
final class EncoderContext {
    private static final EncoderContext instance = new EncoderContext();

    final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonField name = field.getAnnotation(JsonField.class);
            return name != null ? name.name() : field.getName();
        }
    }).create();
    volatile SessionToken session;

    private EncoderContext() {
    }

    static EncoderContext getInstance() {
        return instance;
    }
}

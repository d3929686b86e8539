/*
 * Gson deserializer that reads an operator's id, name and login and returns them as an
 * OperatorData whose last constructor argument is null. MessageDeserializer calls setImage on the
 * decoded operator when the wrapper holds an "OperatorImage" object. A JSON-null id becomes -1,
 * and a JSON-null name or login stays null.
 */
package fm.solnoto.chat.data.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import app.model4.Operator;
import app.model4.OperatorData;

public class OperatorDeserializer implements JsonDeserializer<Operator> {

    @Override
    public Operator deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        int id = -1;
        if(!jsonObject.get("id").isJsonNull()) {
            id  = jsonObject.get("id").getAsInt();
        }

        String name = null;
        if(!jsonObject.get("name").isJsonNull()) {
            name  = jsonObject.get("name").getAsString();
        }

        String login = null;
        if(!jsonObject.get("login").isJsonNull()) {
            login  = jsonObject.get("login").getAsString();
        }

        OperatorData operatorImpl = new OperatorData(id, name, login, null);

        return operatorImpl;
    }

}

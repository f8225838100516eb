/*
 * Converts a Profile to and from a JSON object with the keys name, reqParams, createTime and id.
 * reqParams holds the serialized ConnectionRequest, and createTime is stored as a string.
 * JSONException in either direction is wrapped in a SerializationException that includes the
 * profile or the input text.
 */
package talnolor;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileJsonSerializer implements Serializer<Profile> {
    @Override
    public final String serialize(Profile profile) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", profile.name);
            json.put("reqParams", profile.params.serialize2(0));
            // Stored as text, so deserialize parses it back with Long.valueOf.
            json.put("createTime", String.valueOf(profile.createTime));
            json.put("id", profile.id);
            return json.toString();
        } catch (JSONException e) {
            throw new Serializer.SerializationException(e, "Unable to serialize profile! " + profile);
        }
    }

    @Override
    public final Profile deserialize(String str) {
        try {
            JSONObject json = new JSONObject(str);
            // name and createTime are optional, with defaults "" and "0". reqParams and id are
            // required, and getString throws JSONException when they are missing.
            String name = json.optString("name", "");
            ConnectionRequest params = RequestParams2.createParams(ConnectionRequest.class, json.getString("reqParams"));
            // Non-numeric text makes Long.valueOf throw NumberFormatException, which is not caught
            // here.
            long createTime = Long.valueOf(json.optString("createTime", "0")).longValue();
            return new Profile(json.getString("id"), name, params, createTime);
        } catch (JSONException e) {
            throw new Serializer.SerializationException(e, StringConcat.concat("Unable to deserialize profile! ", str));
        }
    }
}

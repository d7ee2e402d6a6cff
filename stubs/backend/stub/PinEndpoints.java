package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * The unlock screens' endpoints. Seed keys: "rms" (the RMs, each with the "partyIds" it serves and a
 * "photo" path), "appUsers" (userId, contactId, partyId, appStatus active/deleted/suspended, pin),
 * "amcs" (the AMC list) and "photos" (path below the base URL: base64 PNG). An app user's party that
 * no RM serves gets an empty RM list.
 */
final class PinEndpoints {

    private PinEndpoints() {
    }

    static void register(BackendStub backend) {
        JsonObject data = backend.data;
        backend.route("GetARNList", request -> {
            JsonArray rms = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("rms")) {
                JsonObject rm = element.getAsJsonObject().deepCopy();
                for (JsonElement partyId : rm.remove("partyIds").getAsJsonArray()) {
                    if (partyId.getAsString().equals(request.param("partyId"))) {
                        rms.add(rm);
                    }
                }
            }
            if (rms.size() == 0 && user(data, "partyId", request.param("partyId")) == null) {
                return BackendStub.answer("fail", "404", "No RM for party " + request.param("partyId"));
            }
            Map<String, Object> answer = BackendStub.answer("Success", "200", "RM list");
            answer.put("responseListObject", rms);
            return answer;
        });
        backend.route("GetAMCList", request -> {
            if (user(data, "partyId", request.param("partyId")) == null) {
                return BackendStub.answer("fail", "404", "Unknown party");
            }
            Map<String, Object> answer = BackendStub.answer("Success", "200", "AMC list");
            answer.put("responseListObject", data.getAsJsonArray("amcs"));
            return answer;
        });
        backend.route("GetReconAlert", request -> {
            JsonObject user = user(data, "userId", request.param("userId"));
            if (user == null) {
                return BackendStub.answer("fail", "404", "Unknown user");
            }
            String status = user.get("appStatus").getAsString();
            JsonObject object = new JsonObject();
            object.addProperty("clientAppStatus", status.equals("deleted") ? 0 : 1);
            object.addProperty("clientStatus", status.equals("deleted") ? 1 : 0);
            object.addProperty("clientAppSuspend", status.equals("suspended"));
            Map<String, Object> answer = BackendStub.answer("Success", "200", "App status");
            answer.put("responseObject", object);
            return answer;
        });
        backend.route("SetUpPin", request -> {
            JsonObject user = user(data, "contactId", request.param("contactId"));
            String pin = request.param("pin");
            boolean stored = user != null && pin != null && pin.matches("\\d{4}") && pin.equals(request.param("confirmPin"));
            if (stored) {
                user.addProperty("pin", pin);
            }
            Map<String, Object> answer = BackendStub.answer("Success", "200", stored ? "PIN set" : "Not a registered contact");
            answer.put("responseObject", stored ? 1 : 0);
            return answer;
        });
        backend.open("Photos/", request -> {
            JsonElement photo = data.getAsJsonObject("photos").get(request.path);
            return photo == null ? BackendStub.json(404, BackendStub.answer("fail", "404", "No photo"))
                    : new BackendStub.Reply(200, "image/png", Base64.getDecoder().decode(photo.getAsString()));
        });
    }

    /** The app user whose field has that value, or null. */
    private static JsonObject user(JsonObject data, String field, String value) {
        return BackendStub.firstIn(data.getAsJsonArray("appUsers"), u -> BackendStub.str(u, field).equals(value));
    }
}

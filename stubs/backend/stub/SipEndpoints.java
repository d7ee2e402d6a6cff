package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * My SIP: the dashboard (GetSipStpResponse, rptType 13: the client and each family member with
 * their SIP registrations) and the SIP/STP report (GetSipStpRpt, rptType 15: the instalments of
 * one registration between the dates asked). Seed sections: "sipInvestors" (partyid,
 * investorName, familyHead = the client's partyid for a family member), "sipRegistrations" (one
 * SIP each, with the partyid of its investor), "sipInstalments" (sipRegId, debitDate, amount) and
 * "sipLastSyncDateTime" (millis).
 */
final class SipEndpoints {

    private SipEndpoints() {
    }

    static void register(BackendStub backend) {
        backend.route("GetSipStpResponse", request -> dashboard(backend.data, request));
        backend.route("GetSipStpRpt", request -> report(backend.data, request));
    }

    private static Object dashboard(JsonObject data, BackendStub.Request request) {
        if (!"13".equals(request.param("rptType"))) {
            return BackendStub.answer("fail", "400", "Unknown report type");
        }
        JsonObject client = investor(data, request.param("clientPartyId"));
        if (client == null || client.has("familyHead") && !client.get("familyHead").isJsonNull()) {
            return BackendStub.answer("fail", "204", "No record found");
        }
        JsonObject clientData = member(data, client);
        clientData.add("lastSyncDateTime", data.get("sipLastSyncDateTime"));
        JsonArray familyData = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("sipInvestors")) {
            JsonObject investor = element.getAsJsonObject();
            if (investor.has("familyHead") && investor.get("familyHead").equals(client.get("partyid"))) {
                familyData.add(member(data, investor));
            }
        }
        JsonObject responseObject = new JsonObject();
        responseObject.add("client", clientData);
        responseObject.add("familyData", familyData);
        Map<String, Object> answer = BackendStub.answer("Success", "200", "SIP dashboard");
        answer.put("responseObject", responseObject);
        return answer;
    }

    /** The instalments of the client's (or a family member's) registration amcId, oldest first as stored. */
    private static Object report(JsonObject data, BackendStub.Request request) {
        if (!"15".equals(request.param("rptType"))) {
            return BackendStub.answer("fail", "400", "Unknown report type");
        }
        JsonObject client = investor(data, request.param("clientPartyId"));
        JsonObject registration = null;
        for (JsonElement element : data.getAsJsonArray("sipRegistrations")) {
            JsonObject candidate = element.getAsJsonObject();
            JsonObject owner = investor(data, candidate.get("partyid").getAsString());
            if (client != null && candidate.get("sipRegId").getAsString().equals(request.param("amcId"))
                    && (owner == client || client.get("partyid").equals(owner.get("familyHead")))) {
                registration = candidate;
            }
        }
        if (registration == null) {
            return BackendStub.answer("fail", "204", "No record found");
        }
        String from = request.param("startDate");
        String to = request.param("endDate");
        JsonArray records = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("sipInstalments")) {
            JsonObject instalment = element.getAsJsonObject();
            String day = instalment.get("debitDate").getAsString().substring(0, 10);
            if (instalment.get("sipRegId").equals(registration.get("sipRegId"))
                    && (from == null || from.isEmpty() || day.compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || day.compareTo(to) <= 0)) {
                JsonObject record = instalment.deepCopy();
                record.add("lastSyncDateTime", data.get("sipLastSyncDateTime"));
                records.add(record);
            }
        }
        Map<String, Object> answer = BackendStub.answer("Success", "200", "SIP report");
        answer.put("responseListObject", records);
        return answer;
    }

    private static JsonObject investor(JsonObject data, String partyId) {
        return BackendStub.firstIn(data.getAsJsonArray("sipInvestors"), i -> BackendStub.str(i, "partyid").equals(partyId));
    }

    /** The investor's partyid and name with the SIP registrations of that investor. */
    private static JsonObject member(JsonObject data, JsonObject investor) {
        JsonArray sipData = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("sipRegistrations")) {
            if (element.getAsJsonObject().get("partyid").equals(investor.get("partyid"))) {
                sipData.add(element.deepCopy());
            }
        }
        JsonObject member = new JsonObject();
        member.add("partyid", investor.get("partyid"));
        member.add("investorName", investor.get("investorName"));
        member.add("sipData", sipData);
        return member;
    }
}

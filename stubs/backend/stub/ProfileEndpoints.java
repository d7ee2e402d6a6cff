/*
 * The stand-in's client profiles (seed section "profiles": one object per contact, as the app reads
 * it, family members sharing a partyId). Profile returns the asked contact's family with the contact
 * first; UpdateProfile validates and writes the editable fields of one contact.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(BackendStub backend) {
        backend.route("Profile", request -> profile(backend, request));
        backend.route("UpdateProfile", request -> updateProfile(backend, request));
    }

    private static JsonObject contact(BackendStub backend, String contactId) {
        return BackendStub.firstIn(backend.data.getAsJsonArray("profiles"), p -> BackendStub.str(p, "contactId").equals(contactId));
    }

    private static Object profile(BackendStub backend, BackendStub.Request request) {
        JsonObject contact = contact(backend, request.param("contactId"));
        if (contact == null) {
            return BackendStub.refuse("No such contact");
        }
        JsonArray family = new JsonArray();
        family.add(contact);
        for (JsonElement profile : backend.data.getAsJsonArray("profiles")) {
            if (profile != contact && profile.getAsJsonObject().get("partyId").equals(contact.get("partyId"))) {
                family.add(profile);
            }
        }
        Map<String, Object> answer = BackendStub.answer("Success", "200", "Profile");
        answer.put("responseListObject", family);
        return answer;
    }

    private static Object updateProfile(BackendStub backend, BackendStub.Request request) {
        JsonObject contact = contact(backend, request.param("contactId"));
        if (contact == null) {
            return BackendStub.refuse("No such contact");
        }
        String email = request.param("email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return BackendStub.refuse("Invalid email");
        }
        String dob = storedDate(request.param("dob"));
        if (dob == null) {
            return BackendStub.refuse("Invalid date of birth");
        }
        String maritalStatus = request.param("maritalStatus");
        if (maritalStatus != null && Arrays.asList("13001", "13002", "13003", "13004").contains(maritalStatus)) {
            contact.addProperty("maritalStatus", maritalStatus);
        } else if (maritalStatus != null && !maritalStatus.isEmpty() && !maritalStatus.equals("0")) {
            return BackendStub.refuse("Invalid marital status");
        }
        contact.addProperty("dob", dob);
        contact.addProperty("email", email);
        contact.addProperty("address1", request.param("address1"));
        contact.addProperty("address2", request.param("address2"));
        contact.addProperty("address3", request.param("address3"));
        contact.addProperty("anniversaryDate", request.param("anniversaryDate"));
        Map<String, Object> answer = BackendStub.answer("Success", "200", "Profile updated");
        JsonObject message = new JsonObject();
        message.addProperty("message", "Profile updated successfully");
        answer.put("responseObject", message);
        return answer;
    }

    /** The date of birth as stored ("dd/MM/yyyy HH:mm:ss") from "dd/MM/yyyy" or "dd MMM yyyy"; null if neither. */
    private static String storedDate(String date) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        for (String format : new String[]{"dd/MM/yyyy", "dd MMM yyyy"}) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ENGLISH);
                parser.setLenient(false);
                return new SimpleDateFormat("dd/MM/yyyy 00:00:00", Locale.ENGLISH).format(parser.parse(date));
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }
}

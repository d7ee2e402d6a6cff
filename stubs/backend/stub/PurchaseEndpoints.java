package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Predicate;

import static stub.BackendStub.firstIn;
import static stub.BackendStub.refuse;
import static stub.BackendStub.str;

/**
 * Fresh purchase: scheme attributes, BSE frequencies, a UCC's banks and mandates, the BSE scheme
 * code, and the NSE and BSE orders. Seed sections: "purchaseClients" (party and contact ids, IINs
 * with their UMRNs, UCCs with their banks and mandates), "schemeAttributes" (per product and
 * dividend option), "bseSipFrequencies", "bseSchemes"; orders are kept in "purchaseOrders". An
 * "httpStatus" on a BSE frequency or scheme makes its lookup answer that status with no body.
 */
final class PurchaseEndpoints {

    private final JsonObject data;

    private PurchaseEndpoints(JsonObject data) {
        this.data = data;
    }

    static void register(BackendStub backend) {
        PurchaseEndpoints endpoints = new PurchaseEndpoints(backend.data);
        backend.route("GetResetAtrValForDividend", endpoints::attributes);
        backend.open("GetBseSipFrequency", endpoints::bseFrequencies);
        backend.route("GetClientUMRNBankDetails", endpoints::uccBanks);
        backend.route("GetSchemeNameBSE", endpoints::bseSchemeCode);
        backend.route("NewPurchase", endpoints::nseOrder);
        backend.route("NewPurchaseBSE", endpoints::bseOrder);
    }

    private Object attributes(BackendStub.Request request) {
        JsonObject attributes = attributesOf(request.param("productId"), request.param("divOption"));
        if (attributes == null) {
            return refuse("Scheme attributes not found");
        }
        Map<String, Object> answer = BackendStub.answer("success", "200", "Scheme attributes");
        answer.put("responseObject", attributes);
        return answer;
    }

    private Object bseFrequencies(BackendStub.Request request) {
        if (first("purchaseClients", c -> str(c, "partyId").equals(request.param("partyId"))) == null) {
            return refuse("Client not found");
        }
        JsonArray frequencies = new JsonArray();
        for (JsonElement entry : section("bseSipFrequencies")) {
            JsonObject frequency = entry.getAsJsonObject();
            if (str(frequency, "productId").equals(request.param("productId"))
                    && str(frequency, "dividendFlag").equalsIgnoreCase(request.param("dividendFlag"))) {
                if (frequency.has("httpStatus")) {
                    return failure(frequency);
                }
                frequencies.add(frequency);
            }
        }
        if (frequencies.size() == 0) {
            return refuse("No SIP frequency for this scheme");
        }
        Map<String, Object> answer = BackendStub.answer("success", "200", "SIP frequencies");
        answer.put("responseListObject", frequencies);
        return answer;
    }

    private Object uccBanks(BackendStub.Request request) {
        JsonObject client = first("purchaseClients", c -> str(c, "contactId").equals(request.param("partyId")));
        JsonObject ucc = client == null ? null : firstIn(client.getAsJsonArray("uccs"),
                u -> str(u, "uccId").equals(request.param("partyUCCId")));
        if (ucc == null) {
            return refuse("UCC not found");
        }
        Map<String, Object> answer = BackendStub.answer("Success", "200", "Banks and mandates");
        answer.put("responseListObject", ucc.getAsJsonArray("banks"));
        return answer;
    }

    private Object bseSchemeCode(BackendStub.Request request) {
        JsonObject scheme = first("bseSchemes", s -> str(s, "amcId").equals(request.param("amcId"))
                && str(s, "productId").equals(request.param("productId"))
                && str(s, "dividendOption").equalsIgnoreCase(request.param("dividendOption"))
                && str(s, "investmentType").equalsIgnoreCase(request.param("investmentType")));
        if (scheme == null) {
            return BackendStub.answer("fail", "Scheme not available on BSE for this option", "Scheme not found");
        }
        if (scheme.has("httpStatus")) {
            return failure(scheme);
        }
        return BackendStub.answer("success", str(scheme, "schemeCode"), "Scheme code");
    }

    private Object nseOrder(BackendStub.Request request) {
        JsonObject order = request.body.getAsJsonObject();
        JsonObject client = first("purchaseClients", c -> str(c, "partyId").equals(str(order, "partyId")));
        if (client == null) {
            return refuse("Client not found");
        }
        JsonObject iin = firstIn(client.getAsJsonArray("iins"), i -> str(i, "iin").equals(str(order, "iin")));
        if (iin == null) {
            return refuse("IIN does not belong to the client");
        }
        boolean sip = "sip".equalsIgnoreCase(str(order, "purchaseType"));
        for (JsonElement entry : order.getAsJsonArray("iinProductDataList")) {
            JsonObject product = entry.getAsJsonObject();
            String option = "0".equals(str(product, "dividendOption")) ? "Payout" : "Re-invest";
            String problem = amountProblem(str(product, "productId"), option, sip,
                    str(product, sip ? "sipAmount" : "amount"));
            if (problem != null) {
                return refuse(problem);
            }
            if (sip && !allowedDay(str(product, "productId"), option, str(product, "sipStartDate"))) {
                return refuse("SIP start date not allowed for the scheme");
            }
        }
        if (sip && !iin.getAsJsonArray("umrns").contains(order.get("umrn"))) {
            return refuse("Mandate not registered for the IIN");
        }
        Map<String, Object> answer = BackendStub.answer("Success", "200", "Order placed");
        JsonObject inserted = new JsonObject();
        inserted.addProperty("insertedRecordId", store(order, "NSE"));
        answer.put("responseObject", inserted);
        return answer;
    }

    private Object bseOrder(BackendStub.Request request) {
        JsonObject order = request.body.getAsJsonObject();
        JsonObject client = first("purchaseClients", c -> str(c, "partyId").equals(str(order, "partyId")));
        JsonObject ucc = client == null ? null : firstIn(client.getAsJsonArray("uccs"),
                u -> str(u, "uccNo").equals(str(order, "ucc")) && str(u, "uccId").equals(str(order, "uccId")));
        if (ucc == null) {
            return refuse("FAILED: CLIENT DOES NOT EXISTS. ORDER ENTRY FAILED");
        }
        boolean sip = "sip".equalsIgnoreCase(str(order, "purchaseType"));
        for (JsonElement entry : order.getAsJsonArray("uucProductDataList")) {
            JsonObject product = entry.getAsJsonObject();
            if (first("bseSchemes", s -> str(s, "schemeCode").equals(str(product, "schemeCode"))
                    && str(s, "productId").equals(str(product, "productId"))) == null) {
                return refuse("Invalid scheme code");
            }
            String problem = amountProblem(str(product, "productId"), str(product, "dividendOption"), sip,
                    str(product, "amount"));
            if (problem != null) {
                return refuse(problem);
            }
        }
        if (sip) {
            JsonObject mandate = null;
            for (JsonElement bank : ucc.getAsJsonArray("banks")) {
                JsonObject found = firstIn(bank.getAsJsonObject().getAsJsonArray("umrnNo"),
                        m -> str(m, "umrnNo").equals(str(order, "umrnNo"))
                                && str(m, "bsePartyAchMandateId").equals(str(order, "bsePartyAchMandateId")));
                mandate = mandate != null ? mandate : found;
            }
            if (mandate == null) {
                return refuse("Mandate not registered for the UCC");
            }
        }
        Map<String, Object> answer = BackendStub.answer("Success", "200", "Order placed");
        answer.put("responseObject", store(order, "BSE"));
        return answer;
    }

    /** An answer with the HTTP status the seed entry gives in "httpStatus" and no body. */
    private static BackendStub.Reply failure(JsonObject entry) {
        return new BackendStub.Reply(entry.get("httpStatus").getAsInt(), "application/json; charset=utf-8", new byte[0]);
    }

    /** Why the amount is refused for the product's minimum, or null when it is enough. */
    private String amountProblem(String productId, String option, boolean sip, String amount) {
        JsonObject attributes = attributesOf(productId, option);
        if (attributes == null) {
            return "Scheme not available";
        }
        String minimum = str(attributes, sip ? "minAmt_FreshPur_SIP" : "minAmt_FreshPur_Lump");
        if (amount == null || amount.isEmpty() || new BigDecimal(amount).compareTo(new BigDecimal(minimum)) < 0) {
            return "Amount is less than the minimum " + (sip ? "SIP" : "purchase") + " amount of " + minimum;
        }
        return null;
    }

    private boolean allowedDay(String productId, String option, String date) {
        String day = date == null || date.length() < 2 ? "" : String.valueOf(Integer.parseInt(date.substring(0, 2)));
        for (String allowed : str(attributesOf(productId, option), "sipDate").split("\\s*[,.]\\s*")) {
            if (allowed.equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** The product's attributes for the option; a product with one option (growth) answers for any. */
    private JsonObject attributesOf(String productId, String option) {
        JsonObject attributes = first("schemeAttributes", a -> str(a, "productId").equals(productId)
                && str(a, "divOption").equalsIgnoreCase(option));
        return attributes != null ? attributes : first("schemeAttributes", a -> str(a, "productId").equals(productId));
    }

    private int store(JsonObject order, String exchange) {
        JsonArray orders = section("purchaseOrders");
        int orderId = 700001 + orders.size();
        JsonObject stored = order.deepCopy();
        stored.addProperty("exchange", exchange);
        stored.addProperty("orderId", orderId);
        orders.add(stored);
        return orderId;
    }

    private JsonArray section(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private JsonObject first(String section, Predicate<JsonObject> test) {
        return firstIn(section(section), test);
    }
}

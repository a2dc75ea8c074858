// Stand-in for the school platform's server: the student card (balance, records, loss, limits, application),
// the service period and the guardians (see SchoolServer). Billing stays unpaid: no order is ever paid and the
// service period stays unpaid unless a test calls openService.
package standin;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CardApi {

	static void register(SchoolServer server) {
		JsonObject data = server.data;
		int version = 0;
		for (JsonElement record : data.getAsJsonArray("cardRecords")) {
			version = Math.max(version, record.getAsJsonObject().get("version").getAsInt());
		}
		data.addProperty("cardVersion", version);

		server.route("/termial/ykt/parent/api/findMaxXMoney", r -> {
			JsonObject card = data.getAsJsonObject("cards").getAsJsonObject(r.param("studentUserId"));
			if (card == null) {
				return "";
			}
			JsonObject answer = new JsonObject();
			answer.add("x_money", card.get("x_money"));
			answer.add("cons_time", card.get("cons_time"));
			answer.addProperty("orderNum", "");
			return answer.toString();
		});
		server.route("/termial/ykt/parent/api/getYktCardStautsByUserId", r -> {
			JsonObject card = data.getAsJsonObject("cards").getAsJsonObject(r.param("userId"));
			if (card == null) {
				return "";
			}
			JsonObject answer = new JsonObject();
			for (String key : new String[] { "cardStuats", "applyCard", "controllerType", "controllerAmount" }) {
				answer.add(key, card.get(key));
			}
			return answer.toString();
		});

		// objectType "6" spending (message_type 13), "5" top-ups (12): the child's rows newer than dataVersion.
		// Any other type gets no rows and its own dataVersion back.
		SchoolServer.Api sync = r -> {
			String type = r.param("objectType").equals("6") ? "13" : r.param("objectType").equals("5") ? "12" : null;
			int since = r.param("dataVersion").matches("\\d+") ? Integer.parseInt(r.param("dataVersion")) : 0;
			JsonArray rows = new JsonArray();
			for (JsonElement element : data.getAsJsonArray("cardRecords")) {
				JsonObject record = element.getAsJsonObject();
				if (record.get("student_user_id").getAsString().equals(r.param("userId"))
						&& record.get("message_type").getAsString().equals(type) && record.get("version").getAsInt() > since) {
					JsonObject row = record.deepCopy();
					row.remove("version");
					rows.add(row);
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("dataVersion", type == null ? r.param("dataVersion") : data.get("cardVersion").getAsString());
			answer.add("data", rows);
			return answer.toString();
		};
		server.route("/termial/ykt/parent/api/synServerData", sync);
		server.route("/termial/ykt/parent/api/synserverdata", sync);

		// type "1" reports the loss (answer 1), "2" cancels it (answer 2).
		server.route("/termial/ykt/parent/api/reportLossCardOrUnLossCard", r -> {
			JsonObject card = data.getAsJsonObject("cards").getAsJsonObject(r.param("studentUserId"));
			if (card == null || !r.param("type").matches("[12]")) {
				return "0";
			}
			card.addProperty("cardStuats", r.param("type").equals("1") ? "2" : "1");
			return r.param("type");
		});
		// controllerType 1 per payment, 2 per day, 4 per month; 5 clears the limit.
		server.route("/termial/ykt/parent/api/consController", r -> {
			JsonObject card = data.getAsJsonObject("cards").getAsJsonObject(r.param("studentUserId"));
			if (card == null) {
				return "0";
			}
			boolean clear = r.param("controllerType").equals("5");
			card.addProperty("controllerType", clear ? "" : r.param("controllerType"));
			card.addProperty("controllerAmount", clear ? "" : r.param("maxMoney"));
			return "1";
		});

		server.route("/termial/parent/api/saveElectronicCard", r -> {
			JsonObject card = data.getAsJsonObject("cards").getAsJsonObject(r.param("userId"));
			byte[] photo = r.files.get("file");
			if (card == null || photo == null) {
				return "{\"status\":\"0\"}";
			}
			JsonObject application = new JsonObject();
			for (String key : new String[] { "userId", "sex", "idCard", "userType" }) {
				application.addProperty(key, r.param(key));
			}
			application.addProperty("photo", InteractionApi.saveFile(InteractionApi.newId("card") + ".jpg", photo));
			data.getAsJsonArray("cardApplications").add(application);
			card.addProperty("applyCard", "1");
			return "{\"status\":\"1\"}";
		});
		server.route("/termial/parent/api/checkUploadElectronicCardOrNot", r -> {
			String child = r.params.containsKey("studentUserId") ? r.param("studentUserId") : r.param("userId");
			return InteractionApi.find(data.getAsJsonArray("cardApplications"), "userId", child) == null ? "0" : "1";
		});

		server.route("/termial/parent/api/getUserTimePageMsg", r -> {
			JsonObject card = data.getAsJsonObject("cards").getAsJsonObject(r.param("studentUserId"));
			if (card == null) {
				return "";
			}
			JsonObject answer = new JsonObject();
			answer.add("serviceDate", card.get("serviceDate"));
			answer.addProperty("freeOrNot", "1");
			answer.addProperty("buttonFlag", card.get("servicePaid").getAsString().equals("1") ? "2" : "1");
			answer.addProperty("tryDateOrNot", "0");
			return answer.toString();
		});
		// "0": no other account is paying now, so the app may open its payment screen.
		server.route("/termial/parent/api/validateStuPayOrNot", r -> "0");
		// A top-up order is made and kept, and never paid.
		server.route("/termial/ykt/parent/api/yktRecharge", r -> {
			JsonObject order = new JsonObject();
			order.addProperty("orderNumber", InteractionApi.newId("YKT"));
			for (Map.Entry<String, String> param : r.params.entrySet()) {
				if (!param.getKey().equals("timestamp") && !param.getKey().equals("signature")) {
					order.addProperty(param.getKey(), param.getValue());
				}
			}
			order.addProperty("payStatus", "0");
			data.getAsJsonArray("rechargeOrders").add(order);
			return order.toString();
		});

		server.route("/termial/parent/api/getParentListByStudentId", r -> {
			JsonArray answer = new JsonArray();
			JsonObject child = child(data, r.param("studentId"));
			if (child != null) {
				JsonObject family = new JsonObject();
				family.add("studentName", child.get("name"));
				family.add("parentVoList", data.getAsJsonObject("guardians").get(r.param("studentId")));
				answer.add(family);
			}
			return answer.toString();
		});
		// "1" when parentUserId is the main guardian (rank 1) of the child with the display name studentName.
		server.route("/termial/parent/api/judgeIsMainParentByParentUsernameAndStudentUsername", r -> {
			for (JsonElement parent : data.getAsJsonArray("parents")) {
				for (JsonElement child : parent.getAsJsonObject().getAsJsonArray("children")) {
					if (child.getAsJsonObject().get("name").getAsString().equals(r.param("studentName"))) {
						JsonObject guardian = InteractionApi.find(
								data.getAsJsonObject("guardians").getAsJsonArray(child.getAsJsonObject().get("childId").getAsString()),
								"id", r.param("parentUserId"));
						return guardian != null && guardian.get("rank").getAsString().equals("1") ? "1" : "0";
					}
				}
			}
			return "0";
		});
		server.route("/termial/parent/api/getParentRelationList", r -> data.get("parentRelations").toString());
		server.route("/termial/parent/api/addParentByStudentId", r -> {
			JsonArray list = data.getAsJsonObject("guardians").getAsJsonArray(r.param("studentId"));
			if (list == null) {
				return "0";
			}
			JsonObject guardian = new JsonObject();
			guardian.addProperty("id", InteractionApi.newId("g"));
			guardian.addProperty("name", r.param("name"));
			guardian.addProperty("mobile", r.param("mobile"));
			guardian.addProperty("parentRelation", r.param("parentRelation"));
			guardian.addProperty("rank", "0");
			list.add(guardian);
			return "1";
		});
		server.route("/termial/parent/api/deleteParentByStudentUserIdAndParentIdAndParentUserId", r -> {
			JsonArray list = data.getAsJsonObject("guardians").getAsJsonArray(r.param("studentUserId"));
			return list != null && InteractionApi.remove(list, "id", r.param("parentId")) ? "1" : "0";
		});
	}

	/** For tests: the child's service is opened (isOpenYjx "1" in CHILDINFO) and its period paid. */
	public static void openService(SchoolServer server, String childId) {
		for (JsonElement parent : server.data.getAsJsonArray("parents")) {
			for (JsonElement child : parent.getAsJsonObject().getAsJsonArray("children")) {
				if (child.getAsJsonObject().get("childId").getAsString().equals(childId)) {
					child.getAsJsonObject().addProperty("isOpenYjx", "1");
				}
			}
		}
		JsonObject card = server.data.getAsJsonObject("cards").getAsJsonObject(childId);
		card.addProperty("servicePaid", "1");
		card.addProperty("serviceDate", "2027-08-31");
	}

	private static JsonObject child(JsonObject data, String childId) {
		for (JsonElement parent : data.getAsJsonArray("parents")) {
			JsonObject child = InteractionApi.find(parent.getAsJsonObject().getAsJsonArray("children"), "childId", childId);
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}

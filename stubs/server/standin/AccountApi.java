// Stand-in for the school platform's server: log-in, children, menus, contacts, groups, user info, missed
// notices and the feedback page (see SchoolServer).
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountApi {

	static void register(SchoolServer server) {
		JsonObject data = server.data;
		server.route("/termial/parent/api/login", r -> {
			JsonObject parent = parentByUsername(data, r.param("username"));
			if (parent == null || !parent.get("password").getAsString().equals(r.param("password"))) {
				JsonObject refused = new JsonObject();
				refused.addProperty("status", 1);
				refused.addProperty("error", "用户名或密码错误");
				return refused.toString();
			}
			JsonObject user = parent.deepCopy();
			user.remove("password");
			user.remove("children");
			user.addProperty("status", 0);
			user.addProperty("schoolYear", data.getAsJsonObject("class").get("schoolYear").getAsString());
			user.addProperty("schoolTermCode", data.getAsJsonObject("class").get("schoolTermCode").getAsString());
			return user.toString();
		});
		server.route("/termial/parent/api/getChildrenTableInfo", r -> {
			JsonObject parent = parentById(data, r.param("parentId"));
			JsonArray children = new JsonArray();
			if (parent != null) {
				for (JsonElement element : parent.getAsJsonArray("children")) {
					JsonObject child = element.getAsJsonObject().deepCopy();
					child.addProperty("schoolId", data.getAsJsonObject("school").get("id").getAsString());
					child.addProperty("schoolName", data.getAsJsonObject("school").get("name").getAsString());
					child.addProperty("teamId", data.getAsJsonObject("class").get("id").getAsString());
					child.addProperty("teamName", data.getAsJsonObject("class").get("name").getAsString());
					child.addProperty("icon", "");
					children.add(child);
				}
			}
			return children.toString();
		});
		server.route("/termial/teacher/api/getMenusBySchoolAndApp", r -> {
			JsonObject answer = new JsonObject();
			answer.add("menus", data.get("menus"));
			return answer.toString();
		});

		// The class address book: parents (one row per child, name = the child's name, position = relation),
		// pupils and teachers (one row per role or subject; type "1" = head teacher).
		server.route("/termial/parent/api/getPhonelist", r -> {
			JsonObject team = data.getAsJsonObject("class");
			JsonArray parents = new JsonArray();
			JsonArray students = new JsonArray();
			JsonArray teachers = new JsonArray();
			if (team.get("id").getAsString().equals(r.param("teamId"))) {
				Set<String> childIds = new HashSet<String>();
				for (JsonElement element : data.getAsJsonArray("parents")) {
					JsonObject parent = element.getAsJsonObject();
					for (JsonElement c : parent.getAsJsonArray("children")) {
						JsonObject child = c.getAsJsonObject();
						parents.add(contact(team, child.get("name").getAsString(), parent.get("openFireName").getAsString(),
								child.get("relation").getAsString(), parent.get("telephone").getAsString(),
								parent.get("headUrl").getAsString()));
						if (childIds.add(child.get("childId").getAsString())) {
							students.add(contact(team, child.get("name").getAsString(),
									child.get("userName").getAsString(), "学生", "", ""));
						}
					}
				}
				for (JsonElement element : data.getAsJsonArray("teachers")) {
					if (element.getAsJsonObject().get("teamId").getAsString().equals(r.param("teamId"))) {
						teachers.add(element);
					}
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("parentList", parents);
			answer.add("studentList", students);
			answer.add("teacherList", teachers);
			return answer.toString();
		});

		// The groups the user (chat name) is in, each with all its members.
		server.route("/termial/parent/api/getMyCirclesAndUsers", r -> {
			JsonArray answer = new JsonArray();
			for (JsonObject circle : circlesOf(data, r.param("userName"))) {
				JsonObject group = circle.deepCopy();
				group.remove("members");
				group.addProperty("memberCount", String.valueOf(circle.getAsJsonArray("members").size()));
				group.add("circleUsers", members(data, circle));
				answer.add(group);
			}
			return answer.toString();
		});

		server.route("/termial/parent/api/getMyCirclesAndAdmins", r -> {
			JsonArray circles = new JsonArray();
			JsonArray admins = new JsonArray();
			for (JsonObject circle : circlesOf(data, r.param("userName"))) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "id", "name", "uuid", "status" }) {
					row.add(key, circle.get(key));
				}
				circles.add(row);
				for (JsonElement element : circle.getAsJsonArray("members")) {
					if ("1".equals(element.getAsJsonObject().get("isAdmin").getAsString())) {
						JsonObject admin = new JsonObject();
						admin.add("userId", element.getAsJsonObject().get("userId"));
						admin.add("circleId", circle.get("id"));
						admins.add(admin);
					}
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("circles", circles);
			answer.add("adminUsers", admins);
			return answer.toString();
		});

		server.route("/termial/parent/api/getMembersByCircleId", r -> {
			JsonObject circle = circleById(data, r.param("circleId"));
			return circle == null ? "[]" : members(data, circle).toString();
		});

		// userName = "id1,id2" (chat names); "1" done, "0" refused (unknown group, or more than five admins).
		server.route("/termial/parent/api/setCircleAdmin", r -> {
			JsonObject circle = circleById(data, r.param("circleId"));
			if (circle == null || !r.param("isAdmin").matches("[01]")) {
				return "0";
			}
			List<String> names = Arrays.asList(r.param("userName").split(","));
			int admins = 0;
			for (JsonElement element : circle.getAsJsonArray("members")) {
				JsonObject member = element.getAsJsonObject();
				boolean admin = names.contains(member.get("userId").getAsString()) ? r.param("isAdmin").equals("1")
						: member.get("isAdmin").getAsString().equals("1");
				admins += admin ? 1 : 0;
			}
			if (admins > 5) {
				return "0";
			}
			for (JsonElement element : circle.getAsJsonArray("members")) {
				if (names.contains(element.getAsJsonObject().get("userId").getAsString())) {
					element.getAsJsonObject().addProperty("isAdmin", r.param("isAdmin"));
				}
			}
			return "1";
		});

		// The request names no user: the app itself refuses a non-admin before asking (GroupListAdapter).
		server.route("/termial/parent/api/modifyCircle", r -> {
			JsonObject circle = circleById(data, r.param("circleId"));
			if (circle == null || r.param("circleName").trim().isEmpty()) {
				return "0";
			}
			circle.addProperty("name", r.param("circleName"));
			return "1";
		});

		// status "0" open, "2" closed.
		server.route("/termial/parent/api/changeCircleStatus", r -> {
			JsonObject circle = circleById(data, r.param("circleId"));
			if (circle == null || !r.param("status").matches("[02]")) {
				return "0";
			}
			circle.addProperty("status", r.param("status"));
			return "1";
		});

		// A password change needs the stored (plain) old password; a headPhoto file becomes the user's headUrl.
		server.route("/termial/parent/api/modifyUserInfo", r -> {
			JsonObject parent = parentById(data, r.param("accountId"));
			JsonObject answer = new JsonObject();
			if (parent == null) {
				answer.addProperty("status", "1");
				answer.addProperty("error", "用户不存在");
				return answer.toString();
			}
			if (r.params.containsKey("newPassword")) {
				if (!parent.get("password").getAsString().equals(r.param("oldPassword"))) {
					answer.addProperty("status", "1");
					answer.addProperty("error", "原密码错误");
					return answer.toString();
				}
				parent.addProperty("password", r.param("newPassword"));
			}
			byte[] photo = r.files.get("headPhoto");
			if (photo != null) {
				String name = "head_" + parent.get("webUserId").getAsString() + ".png";
				File file = new File(SchoolServer.ROOT, "files/" + name);
				Files.write(file.toPath(), photo);
				file.deleteOnExit();
				parent.addProperty("headUrl", server.fileUrl(name));
			}
			answer.addProperty("status", "0");
			answer.addProperty("error", "");
			return answer.toString();
		});

		// The child's notices, homework and remarks posted at or after the given times ("" = all).
		server.route("/termial/parent/api/getInteractionContent", r -> {
			JsonObject answer = new JsonObject();
			answer.add("notification", posted(server, "notices", r.param("studentId"), r.param("notification")));
			answer.add("homework", posted(server, "homeworks", r.param("studentId"), r.param("homework")));
			answer.add("comment", posted(server, "remarks", r.param("studentId"), r.param("comment")));
			return answer.toString();
		});

		// A web page (FeedbackActivity opens it in a WebView with ?userId=); its form posts back here.
		server.route("/termial/parent/api/feedback/index", r -> {
			StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<title>意见反馈</title></head><body><h3>意见反馈</h3>");
			if (!r.param("content").trim().isEmpty()) {
				JsonObject item = new JsonObject();
				item.addProperty("userId", r.param("userId"));
				item.addProperty("content", r.param("content"));
				data.getAsJsonArray("feedback").add(item);
				page.append("<p>提交成功，感谢您的反馈！</p>");
			} else {
				page.append("<form method=\"post\" action=\"index\"><input type=\"hidden\" name=\"userId\" value=\"")
						.append(r.param("userId").replaceAll("[^0-9A-Za-z_]", ""))
						.append("\"><textarea name=\"content\" rows=\"6\"></textarea><br><button type=\"submit\">提交</button></form>");
			}
			return page.append("</body></html>").toString();
		});
	}

	private static JsonObject contact(JsonObject team, String name, String openFireName, String position,
			String phoneNumber, String headUrl) {
		JsonObject row = new JsonObject();
		row.addProperty("name", name);
		row.addProperty("openFireName", openFireName);
		row.addProperty("position", position);
		row.addProperty("phoneNumber", phoneNumber);
		row.addProperty("type", "");
		row.addProperty("subjectName", "");
		row.addProperty("teamId", team.get("id").getAsString());
		row.addProperty("teamName", team.get("name").getAsString());
		row.addProperty("headUrl", headUrl);
		return row;
	}

	static JsonObject circleById(JsonObject data, String id) {
		for (JsonElement element : data.getAsJsonArray("circles")) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> circlesOf(JsonObject data, String userName) {
		List<JsonObject> circles = new ArrayList<JsonObject>();
		for (JsonElement element : data.getAsJsonArray("circles")) {
			for (JsonElement member : element.getAsJsonObject().getAsJsonArray("members")) {
				if (member.getAsJsonObject().get("userId").getAsString().equals(userName)) {
					circles.add(element.getAsJsonObject());
					break;
				}
			}
		}
		return circles;
	}

	private static JsonArray members(JsonObject data, JsonObject circle) {
		JsonArray rows = new JsonArray();
		for (JsonElement element : circle.getAsJsonArray("members")) {
			JsonObject member = element.getAsJsonObject();
			String userId = member.get("userId").getAsString();
			JsonObject row = new JsonObject();
			row.addProperty("id", circle.get("id").getAsString() + "_" + userId);
			row.add("circleId", circle.get("id"));
			row.addProperty("userId", userId);
			row.add("roleCode", member.get("roleCode"));
			row.add("joinDate", member.get("joinDate"));
			row.addProperty("leaveDate", "");
			row.addProperty("status", "0");
			row.add("isAdmin", member.get("isAdmin"));
			row.add("name", member.get("name"));
			row.addProperty("headUrl", headUrl(data, userId));
			row.addProperty("key", "");
			row.add("uuid", circle.get("uuid"));
			rows.add(row);
		}
		return rows;
	}

	/** The head picture of a parent or teacher, by chat name. */
	private static String headUrl(JsonObject data, String openFireName) {
		for (String list : new String[] { "parents", "teachers" }) {
			for (JsonElement element : data.getAsJsonArray(list)) {
				if (element.getAsJsonObject().get("openFireName").getAsString().equals(openFireName)) {
					return element.getAsJsonObject().get("headUrl").getAsString();
				}
			}
		}
		return "";
	}

	/** Rows of one seed list (the interaction seed's) for the child, posted after the time given. */
	private static JsonArray posted(SchoolServer server, String list, String childId, String after) {
		JsonArray rows = new JsonArray();
		if (!server.data.has(list)) {
			return rows;
		}
		for (JsonElement element : server.data.getAsJsonArray(list)) {
			JsonObject item = element.getAsJsonObject();
			if (item.get("objectid").getAsString().equals(childId)
					&& item.get("postTime").getAsString().compareTo(after) >= 0) {
				JsonObject row = item.deepCopy();
				row.remove("version");
				if (item.has("imageList")) {
					JsonArray urls = new JsonArray();
					for (JsonElement name : item.getAsJsonArray("imageList")) {
						urls.add(name.getAsString().startsWith("http") ? name.getAsString() : server.fileUrl(name.getAsString()));
					}
					row.add("imageList", urls);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	static JsonObject parentByUsername(JsonObject data, String username) {
		for (JsonElement element : data.getAsJsonArray("parents")) {
			if (element.getAsJsonObject().get("username").getAsString().equals(username)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject parentById(JsonObject data, String webUserId) {
		for (JsonElement element : data.getAsJsonArray("parents")) {
			if (element.getAsJsonObject().get("webUserId").getAsString().equals(webUserId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}
}

// Stand-in for the school platform's server: notices, homework and remarks synced by data version, their
// deletion, the class timetable, the class circle and the school news page (see SchoolServer).
package standin;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class InteractionApi {

	/** The seed list of each SYNSERVERDATA objectType / DELETE_OBJECT ownerType: 1 notices, 2 homework, 3 remarks. */
	private static final String[] LISTS = { null, "notices", "homeworks", "remarks" };
	private static int lastId = 100;

	static void register(SchoolServer server) {
		JsonObject data = server.data;
		int version = 0;
		for (int type = 1; type < LISTS.length; type++) {
			for (JsonElement item : data.getAsJsonArray(LISTS[type])) {
				version = Math.max(version, item.getAsJsonObject().get("version").getAsInt());
			}
		}
		data.addProperty("interactionVersion", version);

		// Rows of the child newer than the app's dataVersion ("" = all), and the current version.
		SchoolServer.Api sync = r -> {
			String list = listName(r.param("objectType"));
			JsonArray rows = new JsonArray();
			int since = r.param("dataVersion").matches("\\d+") ? Integer.parseInt(r.param("dataVersion")) : 0;
			for (JsonElement element : list == null ? new JsonArray() : data.getAsJsonArray(list)) {
				JsonObject item = element.getAsJsonObject();
				if (item.get("objectid").getAsString().equals(r.param("userId")) && item.get("version").getAsInt() > since) {
					JsonObject row = item.deepCopy();
					row.remove("version");
					if (item.has("imageList")) {
						row.add("imageList", urls(server, item.getAsJsonArray("imageList")));
					}
					rows.add(row);
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("dataVersion", data.get("interactionVersion").getAsString());
			answer.add("data", rows);
			return answer.toString();
		};
		server.route("/termial/parent/api/synServerData", sync);
		server.route("/termial/parent/api/synserverdata", sync);

		server.route("/termial/teacher/api/deleteObjectByUserIdAndOwnerId", r -> {
			String list = listName(r.param("ownerType"));
			if (list == null) {
				return "0";
			}
			// The user is the child the row was sent to (the notice and homework lists send it) or a parent of that
			// child (the remark list and the detail screens send the parent's id); another user's request fails.
			JsonObject parent = AccountApi.parentById(data, r.param("userId"));
			boolean all = true;
			for (JsonElement id : JsonParser.parseString(r.param("ownerId")).getAsJsonArray()) {
				JsonObject item = find(data.getAsJsonArray(list), "messageId", id.getAsString());
				String child = item == null ? "" : item.get("objectid").getAsString();
				all &= item != null && (child.equals(r.param("userId")) || parent != null
						&& find(parent.getAsJsonArray("children"), "childId", child) != null)
						&& data.getAsJsonArray(list).remove(item);
			}
			return all ? "1" : "0";
		});

		server.route("/termial/parent/api/getSyallabuses", r -> {
			JsonElement week = data.getAsJsonObject("syllabuses").get(r.param("teamId"));
			JsonObject answer = new JsonObject();
			answer.add("syllabusArray", week == null ? new JsonArray() : week);
			return answer.toString();
		});

		// The class circle is looked up on each request, so a test may put the seed back in place.
		server.route("/termial/teacher/api/getCircleMessage", r -> {
			JsonArray posts = posts(data);
			String before = time(r.param("lastPostTime"));
			int pageSize = r.param("pageSize").isEmpty() ? 10 : Integer.parseInt(r.param("pageSize"));
			JsonArray page = new JsonArray();
			for (JsonObject post : teamPosts(posts, r.param("teamId"))) {
				if (page.size() < pageSize && (before.isEmpty() || post.get("postTime").getAsString().compareTo(before) < 0)) {
					JsonObject row = post.deepCopy();
					row.remove("teamId");
					row.add("imageList", urls(server, post.getAsJsonArray("imageList")));
					row.add("thumbList", urls(server, post.getAsJsonArray("thumbList")));
					row.addProperty("time2Now", time2Now(post.get("postTime").getAsString()));
					page.add(row);
				}
			}
			return page.toString();
		});
		server.route("/termial/teacher/api/postCircleMessage", r -> {
			JsonArray posts = posts(data);
			JsonObject parent = AccountApi.parentById(data, r.param("userId"));
			JsonObject post = new JsonObject();
			post.addProperty("id", newId("cp"));
			JsonArray images = new JsonArray();
			for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
				images.add(saveFile(post.get("id").getAsString() + "_" + file.getKey() + ".png", file.getValue()));
			}
			post.addProperty("teamId", r.param("teamId"));
			post.addProperty("postUserId", r.param("userId"));
			post.addProperty("posterName", parent == null ? r.param("userId") : parent.get("name").getAsString());
			post.addProperty("headUrl", parent == null ? "" : parent.get("headUrl").getAsString());
			post.addProperty("content", r.param("content"));
			post.addProperty("postTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			post.add("imageList", images);
			post.add("thumbList", images.deepCopy());
			post.add("likes", new JsonArray());
			posts.add(post);
			return "{\"status\":0}";
		});
		server.route("/termial/teacher/api/postCircleLikes", r -> {
			JsonObject post = find(posts(data), "id", r.param("messageId"));
			if (post == null) {
				return "{\"status\":\"1\"}";
			}
			JsonObject parent = AccountApi.parentById(data, r.param("userId"));
			JsonObject like = new JsonObject();
			like.addProperty("id", newId("lk"));
			like.addProperty("postUserId", r.param("userId"));
			like.addProperty("posterName", parent == null ? r.param("userId") : parent.get("name").getAsString());
			post.getAsJsonArray("likes").add(like);
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "0");
			answer.add("circleLikes", like);
			return answer.toString();
		});
		server.route("/termial/teacher/api/cancelCircleLikes", r -> {
			boolean found = false;
			for (JsonElement post : posts(data)) {
				found |= remove(post.getAsJsonObject().getAsJsonArray("likes"), "id", r.param("likesId"));
			}
			return found ? "{\"status\":\"0\"}" : "{\"status\":\"1\"}";
		});
		server.route("/termial/teacher/api/deleteCircleMessage",
				r -> remove(posts(data), "id", r.param("messageId")) ? "{\"status\":\"0\"}" : "{\"status\":\"1\"}");
		server.route("/termial/teacher/api/getCircleBackground", r -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "0");
			answer.addProperty("backgroundImg", server.fileUrl(data.getAsJsonObject("circle").get("background").getAsString()));
			return answer.toString();
		});
		// The number of the class's posts newer than postTime ("0" = nothing new).
		server.route("/termial/teacher/api/checkNewCircleMessage", r -> {
			String after = time(r.param("postTime"));
			int count = 0;
			for (JsonObject post : teamPosts(posts(data), r.param("teamId"))) {
				count += post.get("postTime").getAsString().compareTo(after) > 0 ? 1 : 0;
			}
			return String.valueOf(count);
		});

		// A web page (SchoolNewsActivity opens it in a WebView with ?schoolId=).
		server.route("/termial/parent/api/schoolNews/index", r -> {
			StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学校要闻</title></head><body>");
			JsonArray news = data.getAsJsonObject("schoolNews").getAsJsonArray(r.param("schoolId"));
			for (JsonElement element : news == null ? new JsonArray() : news) {
				JsonObject item = element.getAsJsonObject();
				page.append("<h3>").append(item.get("title").getAsString()).append("</h3><p>")
						.append(item.get("date").getAsString()).append("</p><p>")
						.append(item.get("content").getAsString()).append("</p>");
			}
			return page.append("</body></html>").toString();
		});
	}

	/**
	 * For tests: publishes a notice (objectType 1), homework (2) or remark (3) with a new data version, so the
	 * next SYNSERVERDATA of the child named by the item's "objectid" returns it.
	 */
	public static void publish(SchoolServer server, int objectType, JsonObject item) {
		int version = server.data.get("interactionVersion").getAsInt() + 1;
		server.data.addProperty("interactionVersion", version);
		item.addProperty("version", version);
		server.data.getAsJsonArray(LISTS[objectType]).add(item);
	}

	private static String listName(String type) {
		return type.matches("[123]") ? LISTS[Integer.parseInt(type)] : null;
	}

	/** Seed file names become addresses of the files served; full addresses stay as they are. */
	private static JsonArray urls(SchoolServer server, JsonArray names) {
		JsonArray urls = new JsonArray();
		for (JsonElement name : names) {
			urls.add(name.getAsString().startsWith("http") ? name.getAsString() : server.fileUrl(name.getAsString()));
		}
		return urls;
	}

	private static JsonArray posts(JsonObject data) {
		return data.getAsJsonObject("circle").getAsJsonArray("posts");
	}

	/** The class's posts, newest first. */
	private static List<JsonObject> teamPosts(JsonArray posts, String teamId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement post : posts) {
			if (post.getAsJsonObject().get("teamId").getAsString().equals(teamId)) {
				list.add(post.getAsJsonObject());
			}
		}
		list.sort((a, b) -> b.get("postTime").getAsString().compareTo(a.get("postTime").getAsString()));
		return list;
	}

	private static String time(String param) {
		return param.equals("null") ? "" : param;
	}

	private static String time2Now(String postTime) throws Exception {
		long minutes = (System.currentTimeMillis()
				- new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(postTime).getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		return minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
	}

	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement element : list) {
			if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	static boolean remove(JsonArray list, String key, String value) {
		JsonObject item = find(list, key, value);
		return item != null && list.remove(item);
	}

	static String newId(String prefix) {
		return prefix + (++lastId);
	}

	/** Keeps an uploaded file under stubs/server/files for this run (served at /files/<name>). */
	static String saveFile(String name, byte[] bytes) throws Exception {
		File file = new File(SchoolServer.ROOT, "files/" + name);
		Files.write(file.toPath(), bytes);
		file.deleteOnExit();
		return name;
	}
}

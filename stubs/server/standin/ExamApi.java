// Stand-in for the school platform's server: simulated exams, school papers (likes, favourites, comments,
// recommendations), answer upload, teacher micro-lessons with points, the public video list of the video host
// and the grade / subject / version lists (see SchoolServer). Data: seed/exams.json, files/paper_*, files/weike_*.
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class ExamApi {

	static void register(SchoolServer server) {
		JsonObject data = server.data;
		server.route("/termial/parent/api/getAllInfoBySchoolId", r -> {
			boolean known = isSchool(data, r.param("schoolId"));
			JsonObject answer = new JsonObject();
			answer.add("eduGradeList", known ? exams().get("grades") : new JsonArray());
			answer.add("eduworkSubject", known ? exams().get("subjects") : new JsonArray());
			answer.add("bookverList", known ? exams().get("bookVersions") : new JsonArray());
			return answer.toString();
		});
		server.route("/termial/parent/api/getGradeBySchoolId",
				r -> (isSchool(data, r.param("schoolId")) ? exams().get("grades") : new JsonArray()).toString());
		server.route("/termial/parent/api/getEduworkSubjectInfo",
				r -> (isSchool(data, r.param("schoolId")) ? exams().get("subjects") : new JsonArray()).toString());
		server.route("/termial/parent/api/getBookVersionBySchoolId", r -> exams().get("bookVersions").toString());

		server.route("/termial/parent/api/getSimulationExam", r -> {
			JsonArray answer = new JsonArray();
			for (JsonObject exam : page(filter(exams().getAsJsonArray("simulation"), r, "subjectName", "gradeName",
					"term", "bookVersionId"), r.param("pageNo"), r.param("pageSize"))) {
				JsonObject row = copy(exam, "id", "name", "schoolName", "gradeName", "term", "price", "posterId");
				row.addProperty("fileUrl", server.fileUrl(exam.get("file").getAsString()));
				JsonArray recommends = new JsonArray();
				for (JsonObject recommend : byObject(exams().getAsJsonArray("recommends"), exam.get("id").getAsString())) {
					recommends.add(copy(recommend, "posterName", "rank", "content"));
				}
				row.add("paperSqRecommendsList", recommends);
				answer.add(row);
			}
			return answer.toString();
		});
		server.route("/termial/teacher/api/paperAnswerStat", r -> {
			JsonObject upload;
			try {
				upload = JsonParser.parseString(r.param("userAnswer")).getAsJsonObject();
			} catch (RuntimeException e) {
				return "0";
			}
			if (text(upload, "paperId").isEmpty() || !upload.has("questions") || !upload.get("questions").isJsonArray()
					|| upload.getAsJsonArray("questions").size() == 0) {
				return "0";
			}
			upload.addProperty("postTime", now());
			exams().getAsJsonArray("answers").add(upload);
			return "1";
		});

		// school papers: "latest" lists the class's papers, newest first; "popular" the school's, most liked first
		server.route("/termial/parent/api/getGradePaperByUser", r -> {
			List<JsonObject> papers = new ArrayList<JsonObject>();
			for (JsonObject paper : filter(exams().getAsJsonArray("papers"), r, "schoolId", "subjectName",
					"bookVersionId", "gradeName", "posterId", "term")) {
				if (text(paper, "teamId").equals(r.param("teamId"))) {
					papers.add(paper);
				}
			}
			papers.sort((a, b) -> text(b, "postTime").compareTo(text(a, "postTime")));
			return papersAnswer(server, exams(), page(papers, r.param("pageNo"), r.param("pageSize")));
		});
		server.route("/termial/parent/api/getSchoolPaperByUser", r -> {
			List<JsonObject> papers = filter(exams().getAsJsonArray("papers"), r, "schoolId", "subjectName",
					"bookVersionId", "gradeName", "posterId", "term");
			papers.sort((a, b) -> likes(exams(), text(b, "id")) - likes(exams(), text(a, "id")));
			return papersAnswer(server, exams(), page(papers, r.param("pageNo"), r.param("pageSize")));
		});
		server.route("/termial/teacher/api/addLikes", r -> {
			JsonObject answer = new JsonObject();
			String objectId = r.param("objectId");
			if (find(exams().getAsJsonArray("papers"), objectId) == null
					&& find(exams().getAsJsonArray("simulation"), objectId) == null) {
				answer.addProperty("status", 1);
			} else {
				exams().getAsJsonObject("likes").addProperty(objectId, likes(exams(), objectId) + 1);
				answer.addProperty("status", 0);
			}
			return answer.toString();
		});
		server.route("/termial/teacher/api/addOrUnFavorites", r -> {
			JsonArray favorites = exams().getAsJsonArray("favorites");
			JsonObject favorite = favorite(favorites, r.param("posterId"), r.param("objectId"));
			if (r.param("type").equals("add")) {
				if (favorite == null) {
					favorite = new JsonObject();
					favorite.addProperty("posterId", r.param("posterId"));
					favorite.addProperty("objectId", r.param("objectId"));
					favorites.add(favorite);
				}
				return "1";
			}
			if (r.param("type").equals("unbind")) {
				favorites.remove(favorite);
				return "2";
			}
			return "0";
		});
		server.route("/termial/teacher/api/isFavorites",
				r -> favorite(exams().getAsJsonArray("favorites"), r.param("posterId"), r.param("objectId")) == null ? "0" : "1");
		server.route("/termial/teacher/api/getRecommendsList", r -> {
			JsonArray answer = new JsonArray();
			for (JsonObject recommend : page(newestFirst(byObject(exams().getAsJsonArray("recommends"), r.param("objectId"))),
					r.param("pageNo"), r.param("pageSize"))) {
				answer.add(copy(recommend, "objectId", "posterName", "content", "postTime", "headUrl", "rank"));
			}
			return answer.toString();
		});
		server.route("/termial/teacher/api/getSqCommentsList", r -> {
			JsonArray answer = new JsonArray();
			for (JsonObject comment : page(newestFirst(byObject(exams().getAsJsonArray("comments"), r.param("objectId"))),
					r.param("pageNo"), r.param("pageSize"))) {
				answer.add(comment);
			}
			return answer.toString();
		});
		server.route("/termial/teacher/api/addComments", r -> {
			if (r.param("objectId").isEmpty() || r.param("content").isEmpty()) {
				return "1";
			}
			JsonArray comments = exams().getAsJsonArray("comments");
			JsonObject comment = new JsonObject();
			comment.addProperty("id", "cm" + (comments.size() + 1));
			comment.addProperty("objectId", r.param("objectId"));
			comment.addProperty("posterId", r.param("posterId"));
			comment.addProperty("posterName", r.param("posterName"));
			comment.addProperty("headUrl", "");
			comment.addProperty("content", r.param("content"));
			comment.addProperty("postTime", now());
			comments.add(comment);
			return "0";
		});
		server.route("/termial/teacher/api/getSqRecommends", r -> {
			JsonObject mine = recommend(exams(), r.param("objectId"), r.param("posterId"));
			return mine == null ? "{}" : mine.toString();
		});
		server.route("/termial/teacher/api/addOrUpdatePaper", r -> {
			JsonObject sent;
			try {
				sent = JsonParser.parseString(r.param("content")).getAsJsonObject();
			} catch (RuntimeException e) {
				return "1";
			}
			if (text(sent, "objectId").isEmpty() || text(sent, "posterId").isEmpty()) {
				return "1";
			}
			JsonObject mine = recommend(exams(), text(sent, "objectId"), text(sent, "posterId"));
			boolean added = mine == null;
			if (added) {
				mine = new JsonObject();
				mine.addProperty("objectId", text(sent, "objectId"));
				mine.addProperty("posterId", text(sent, "posterId"));
				mine.addProperty("headUrl", "");
				exams().getAsJsonArray("recommends").add(mine);
			}
			mine.addProperty("posterName", text(sent, "posterName"));
			mine.addProperty("content", text(sent, "content"));
			mine.addProperty("rank", sent.has("rank") ? sent.get("rank").getAsInt() : 0);
			mine.addProperty("postTime", now());
			return added ? "0" : "2";
		});

		server.route("/termial/parent/api/getCreenSchoolteacherWeiKeInfo", r -> {
			JsonArray answer = new JsonArray();
			for (JsonObject weike : page(filter(exams().getAsJsonArray("teacherWeike"), r, "subjectName", "gradeName",
					"term", "bookVersionId"), r.param("pageNo"), r.param("pageSize"))) {
				JsonObject row = copy(weike, "id", "name", "schoolName", "mediaLength", "price", "posterId");
				row.addProperty("fileUrl", server.fileUrl(weike.get("file").getAsString()));
				answer.add(row);
			}
			return answer.toString();
		});
		// points for priced exams (objectType 3) and lessons (4): bought once, paid from points a test gives
		server.route("/termial/parent/api/integralChange", r -> {
			JsonObject answer = new JsonObject();
			String purchase = r.param("accountId") + "/" + r.param("objectType") + "/" + r.param("objectId");
			JsonArray purchases = exams().getAsJsonArray("purchases");
			double price = Double.parseDouble(r.param("price"));
			int points = points(exams(), r.param("accountId"));
			if (!purchases.contains(new JsonPrimitive(purchase))) {
				if (points < price) {
					answer.addProperty("status", 1);
					answer.addProperty("errorMsg", "积分不足，需要" + Math.round(price) + "积分，当前积分" + points);
					return answer.toString();
				}
				points -= (int) Math.ceil(price);
				exams().getAsJsonObject("points").addProperty(r.param("accountId"), points);
				purchases.add(purchase);
			}
			answer.addProperty("status", 0);
			answer.addProperty("errorMsg", "");
			return answer.toString();
		});
		// HttpUrl.WEIKE_HOME_URL: the path on the fixed video host (runs map that host to this server)
		server.route("/common/resources/publicVideoAction_videos.action", r -> {
			List<JsonObject> videos = new ArrayList<JsonObject>();
			for (JsonElement element : exams().getAsJsonArray("publicVideos")) {
				JsonObject video = element.getAsJsonObject();
				boolean fits = text(video, "videoName").contains(r.param("title"));
				for (String code : new String[] { "subjectCode", "gradeCode", "volumeCode", "publishCode" }) {
					fits &= r.param(code).isEmpty() || r.param(code).equals(text(video, code));
				}
				if (fits) {
					videos.add(video);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject video : page(videos, r.param("pagination.current"), r.param("pagination.pageCount"))) {
				JsonObject row = copy(video, "videoName", "menuName", "totalTime", "menuId", "subjectCode",
						"publishCode", "gradeCode", "volumeCode");
				row.addProperty("httpUrl", server.fileUrl(video.get("file").getAsString()));
				row.addProperty("thumbnailUrl", server.fileUrl(video.get("thumbnail").getAsString()));
				list.add(row);
			}
			JsonObject answer = new JsonObject();
			answer.add("videoList", list);
			return answer.toString();
		});
	}

	// ---- for tests ----

	/** Adds points to an account (a parent's webUserId), so that a priced exam or lesson can be bought. */
	public static void givePoints(String accountId, int points) {
		JsonObject exams = exams();
		exams.getAsJsonObject("points").addProperty(accountId, points(exams, accountId) + points);
	}

	/** The points an account has left. */
	public static int points(String accountId) {
		return points(exams(), accountId);
	}

	/** Every answer sheet the app uploaded (POST_PAGE_ANSWER), oldest first, each with its postTime. */
	public static JsonArray submittedAnswers() {
		return exams().getAsJsonArray("answers").deepCopy();
	}

	/**
	 * The push (message_type 11) announcing a received micro-lesson, as the chat stand-in delivers it: the
	 * thumbnail is a full address, the lesson archive's serverUrl is relative to SERVER_IP + "/static".
	 */
	public static String weikePush() {
		JsonObject push = exams().getAsJsonObject("receivedWeike").deepCopy();
		SchoolServer server = server();
		for (JsonElement lesson : push.getAsJsonArray("zyMicrocourses")) {
			JsonObject thumbnail = lesson.getAsJsonObject().getAsJsonArray("fileList").get(0).getAsJsonObject();
			thumbnail.addProperty("serverUrl", server.fileUrl(thumbnail.get("serverUrl").getAsString()));
		}
		return push.toString();
	}

	private static SchoolServer server() {
		try {
			return SchoolServer.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject exams() {
		return server().data.getAsJsonObject("exams");
	}

	// ---- helpers ----

	private static boolean isSchool(JsonObject data, String schoolId) {
		return data.getAsJsonObject("school").get("id").getAsString().equals(schoolId);
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** The items whose every named field equals the request's value; an empty value or "0" means any. */
	private static List<JsonObject> filter(JsonArray items, SchoolServer.Request r, String... fields) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : items) {
			boolean fits = true;
			for (String field : fields) {
				String wanted = r.param(field);
				fits &= wanted.isEmpty() || wanted.equals("0") || wanted.equals(text(element.getAsJsonObject(), field));
			}
			if (fits) {
				found.add(element.getAsJsonObject());
			}
		}
		return found;
	}

	/** One page of the items (pages count from 1, default size 10). */
	private static List<JsonObject> page(List<JsonObject> items, String pageNo, String pageSize) {
		int number = pageNo.isEmpty() ? 1 : Integer.parseInt(pageNo);
		int size = pageSize.isEmpty() ? 10 : Integer.parseInt(pageSize);
		int from = Math.min(items.size(), Math.max(0, (number - 1) * size));
		return items.subList(from, Math.min(items.size(), from + size));
	}

	private static JsonObject copy(JsonObject from, String... names) {
		JsonObject to = new JsonObject();
		for (String name : names) {
			if (from.has(name)) {
				to.add(name, from.get(name));
			}
		}
		return to;
	}

	private static JsonObject find(JsonArray items, String id) {
		for (JsonElement element : items) {
			if (text(element.getAsJsonObject(), "id").equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> byObject(JsonArray items, String objectId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : items) {
			if (text(element.getAsJsonObject(), "objectId").equals(objectId)) {
				found.add(element.getAsJsonObject());
			}
		}
		return found;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> items) {
		items.sort((a, b) -> text(b, "postTime").compareTo(text(a, "postTime")));
		return items;
	}

	private static JsonObject favorite(JsonArray favorites, String posterId, String objectId) {
		for (JsonElement element : favorites) {
			JsonObject favorite = element.getAsJsonObject();
			if (text(favorite, "posterId").equals(posterId) && text(favorite, "objectId").equals(objectId)) {
				return favorite;
			}
		}
		return null;
	}

	private static JsonObject recommend(JsonObject exams, String objectId, String posterId) {
		for (JsonObject recommend : byObject(exams.getAsJsonArray("recommends"), objectId)) {
			if (text(recommend, "posterId").equals(posterId)) {
				return recommend;
			}
		}
		return null;
	}

	private static int likes(JsonObject exams, String objectId) {
		JsonElement likes = exams.getAsJsonObject("likes").get(objectId);
		return likes == null ? 0 : likes.getAsInt();
	}

	private static int points(JsonObject exams, String accountId) {
		JsonElement points = exams.getAsJsonObject("points").get(accountId);
		return points == null ? 0 : points.getAsInt();
	}

	private static String papersAnswer(SchoolServer server, JsonObject exams, List<JsonObject> papers) {
		JsonArray answer = new JsonArray();
		for (JsonObject paper : papers) {
			String id = paper.get("id").getAsString();
			JsonObject row = copy(paper, "id", "name", "paperTitle", "schoolName", "subjectName", "term", "posterName");
			row.addProperty("fileUrl", server.fileUrl(paper.get("file").getAsString()));
			row.addProperty("comments", byObject(exams.getAsJsonArray("comments"), id).size());
			int favorites = 0;
			for (JsonElement element : exams.getAsJsonArray("favorites")) {
				favorites += text(element.getAsJsonObject(), "objectId").equals(id) ? 1 : 0;
			}
			row.addProperty("favorites", favorites);
			answer.add(row);
		}
		return answer.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

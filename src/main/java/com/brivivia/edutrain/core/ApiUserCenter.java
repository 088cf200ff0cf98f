/*
 * Each public method names one server path and hands its arguments to get, post or upload as
 * alternating name and value pairs. These helpers build the request on a connection from open,
 * which prefixes the host that AppContext sets from the server_url resource at startup. read then
 * copies the whole answer into memory and turns it into the requested entity with one shared Gson.
 * IOExceptions become AppException in the helpers and parse failures become AppException in read,
 * so callers see only that one checked exception. getIndexData and getCateData also save
 * successful answers through AppContext.saveObject.
 */
package com.brivivia.edutrain.core;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.entity.AlipayMessage;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.entity.Cate;
import com.brivivia.edutrain.entity.Combo;
import com.brivivia.edutrain.entity.Course;
import com.brivivia.edutrain.entity.CourseDetail;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.MyMessage;
import com.brivivia.edutrain.entity.MyRecord;
import com.brivivia.edutrain.entity.Order;
import com.brivivia.edutrain.entity.OrderInfo;
import com.brivivia.edutrain.entity.SMSCode;
import com.brivivia.edutrain.entity.Scores;
import com.brivivia.edutrain.entity.Selfhelp;
import com.brivivia.edutrain.entity.SelfhelpDetail;
import com.brivivia.edutrain.entity.SmallVideo;
import com.brivivia.edutrain.entity.Update;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.entity.UserCenter;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.entity.ViedoComment;
import com.brivivia.edutrain.entity.headimg;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The server's API. Every call blocks, so it runs on a worker thread; a network or parse failure
 * throws AppException. Answers are {"code":10000,"msg":...,"data":...} read into the entities.
 */
public class ApiUserCenter {

	private static String host = "http://127.0.0.1:8080/";
	/**
	 * Gson instances are thread-safe, so one instance is shared by calls from any worker thread.
	 */
	private static final Gson gson = new Gson();

	/**
	 * open reads host for each request, so the new value applies to every request opened
	 * afterwards.
	 */
	public static void setHost(String url) {
		host = url;
	}

	public static User login(String account, String pwd, String code) throws AppException {
		// The three values go in the form body, not the URL; a null code is sent as an empty
		// value.
		return post("user/login", User.class, "mobile", account, "pwd", pwd, "code", code);
	}

	public static BaseData reg(String phone, String pwd, String name, String usertype, String cert,
			String smscode, String imei) throws AppException {
		// All seven fields go in one form body, and a null among them is sent as an empty value
		// rather than the text null.
		return post("user/reg", BaseData.class, "mobile", phone, "pwd", pwd, "name", name, "usertype", usertype,
				"cert", cert, "smscode", smscode, "imei", imei);
	}

	public static SMSCode getPhoneSmsCode(String mobile) throws AppException {
		return post("user/smscode", SMSCode.class, "mobile", mobile);
	}

	public static BaseData getAppLocation(String uid, String machineCode, double lat, double lng) throws AppException {
		// The coordinates are turned into text with String.valueOf, so 39.9 is sent as lat=39.9.
		return post("user/location", BaseData.class, "uid", uid, "machine", machineCode, "lat", lat, "lng", lng);
	}

	public static UserCenter getUserCenter(String uid) throws AppException {
		return get("user/center", UserCenter.class, "uid", uid);
	}

	public static headimg updatePortrait(AppContext appContext, String uid, String name, File file) throws AppException {
		// The only multipart call: uid and name become text parts, and the image follows as the
		// part named file.
		return upload("user/headimg", headimg.class, file, "uid", uid, "name", name);
	}

	public static BaseData GetFeedbackSubResult(String uid, String name, String content) throws AppException {
		return post("feedback", BaseData.class, "uid", uid, "name", name, "content", content);
	}

	/** Keeps the home data under "Index" for the next start. */
	public static Index getIndexData(AppContext appContext) throws AppException {
		Index index = get("index", Index.class);
		// Only an answer with code 10000 replaces the saved copy, so a failed answer leaves the
		// last good home data on disk.
		if (index.getCode() == 10000) {
			appContext.saveObject(index, "Index");
		}
		return index;
	}

	/** Keeps the categories under "Cate" for the category pickers. */
	public static Cate getCateData(AppContext appContext) throws AppException {
		Cate cate = get("cate", Cate.class);
		// Same rule as for the home data: an answer without code 10000 keeps the categories saved
		// earlier.
		if (cate.getCode() == 10000) {
			appContext.saveObject(cate, "Cate");
		}
		return cate;
	}

	/** An empty or "0" cate means every category; a category also holds its sub-categories. */
	public static Course getCourseList(AppContext appContext, String level, String cate, int page, int size)
			throws AppException {
		// page and size are ints written as text, so getCourseList(ctx, "1", "0", 2, 10) requests
		// course/list?level=1&cate=0&page=2&size=10.
		return get("course/list", Course.class, "level", level, "cate", cate, "page", page, "size", size);
	}

	public static Course GetCourseListByKey(AppContext appContext, String key, String page, String size)
			throws AppException {
		// The search key is URL-encoded in the query, so "java web" is sent as key=java+web.
		return get("course/search", Course.class, "key", key, "page", page, "size", size);
	}

	public static CourseDetail getCourseDetail(String courseId, String userId) throws AppException {
		return get("course/detail", CourseDetail.class, "course_id", courseId, "uid", userId);
	}

	public static Viedo getViedoData(AppContext appContext, String cid, String page, String size) throws AppException {
		return get("course/videos", Viedo.class, "course_id", cid, "page", page, "size", size);
	}

	public static Course getCourseCollectionList(AppContext appContext, String uid, String page, String size)
			throws AppException {
		return get("collect/list", Course.class, "uid", uid, "page", page, "size", size);
	}

	/** action is "add" or "minus". */
	public static BaseData GetCourseCollection(String uid, String courseId, String action) throws AppException {
		return post("collect/set", BaseData.class, "uid", uid, "course_id", courseId, "action", action);
	}

	/** Allowed for a logged-in user; the server then keeps a study record. */
	public static BaseData GetVideoIsPlay(String uid, String vid) throws AppException {
		return post("video/play", BaseData.class, "uid", uid, "vid", vid);
	}

	public static ViedoComment getViedoCommentData(AppContext appContext, String vid, String page, String size)
			throws AppException {
		return get("video/comments", ViedoComment.class, "vid", vid, "page", page, "size", size);
	}

	public static BaseData getCommentsSubResult(String uid, String vid, String text) throws AppException {
		return post("video/comment", BaseData.class, "uid", uid, "vid", vid, "text", text);
	}

	public static SmallVideo getSmallVideoList(AppContext appContext, String page, String size) throws AppException {
		return get("video/small", SmallVideo.class, "page", page, "size", size);
	}

	public static Selfhelp getSelfhelpList(AppContext appContext, String type, String page, String size)
			throws AppException {
		return get("selfhelp/list", Selfhelp.class, "type", type, "page", page, "size", size);
	}

	public static SelfhelpDetail GetSelfHelpDetail(String id) throws AppException {
		return get("selfhelp/detail", SelfhelpDetail.class, "id", id);
	}

	public static ViedoComment getSelfHelpCommentData(AppContext appContext, String id, String page, String size)
			throws AppException {
		return get("selfhelp/comments", ViedoComment.class, "id", id, "page", page, "size", size);
	}

	public static BaseData getSelfHelpCommentsSubResult(String uid, String id, String text) throws AppException {
		return post("selfhelp/comment", BaseData.class, "uid", uid, "id", id, "text", text);
	}

	public static Combo getComboList(AppContext appContext, int page, int size) throws AppException {
		return get("combo/list", Combo.class, "page", page, "size", size);
	}

	public static Combo getComboInfo(AppContext appContext, String comboId) throws AppException {
		return get("combo/info", Combo.class, "id", comboId);
	}

	public static Course getComboCourseList(AppContext appContext, String comboId) throws AppException {
		return get("combo/courses", Course.class, "id", comboId);
	}

	/** Creates an unpaid order for a course or combo; data.orderno is its number. */
	public static Order GetOrderDetail(String uid, String productId, String money, String remark) throws AppException {
		// Sent as a POST because it creates server state; money is passed as the caller's text
		// without conversion.
		return post("order/create", Order.class, "uid", uid, "product_id", productId, "money", money, "remark", remark);
	}

	/** status "1" unpaid, "2" paid, anything else all. */
	public static OrderInfo GetMyOrderInfo(AppContext appContext, String uid, String status, int page, int size)
			throws AppException {
		return get("order/list", OrderInfo.class, "uid", uid, "status", status, "page", page, "size", size);
	}

	/** Code 10000 when the user has a paid order for the product. */
	public static BaseData isUserOrder(String uid, String productId) throws AppException {
		return get("order/paid", BaseData.class, "uid", uid, "product_id", productId);
	}

	public static BaseData deleteOrder(String uid, String orderNo) throws AppException {
		return post("order/delete", BaseData.class, "uid", uid, "orderno", orderNo);
	}

	public static AlipayMessage GetAlipayMessage(AppContext appContext) throws AppException {
		return get("pay/config", AlipayMessage.class);
	}

	public static MyMessage getMessageList(AppContext appContext, String uid, int page, int size) throws AppException {
		return get("message/list", MyMessage.class, "uid", uid, "page", page, "size", size);
	}

	public static Scores GetScoreList(AppContext appContext, String uid, int page, String pageSize) throws AppException {
		// page is an int and pageSize is a String; form turns both into text the same way.
		return get("score/list", Scores.class, "uid", uid, "page", page, "size", pageSize);
	}

	/** list1 today, list2 this week, list3 earlier. */
	public static MyRecord getUserVideoRecord(AppContext appContext, String uid, String page, String size)
			throws AppException {
		return get("record/list", MyRecord.class, "uid", uid, "page", page, "size", size);
	}

	public static Update getAppVersion() throws AppException {
		return get("app/version", Update.class);
	}

	private static <T> T get(String path, Class<T> type, Object... params) throws AppException {
		try {
			// With no params, the URL ends in a bare "?", as in index?. An HTTP error status makes
			// read throw an IOException, which lands in the catch below.
			return read(open(path + "?" + form(params)), type);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	private static <T> T post(String path, Class<T> type, Object... params) throws AppException {
		try {
			HttpURLConnection conn = open(path);
			// setDoOutput turns the request into a POST, and the body must be fully written and
			// closed before read asks for the answer.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body holds the same name=value&... text that get puts in the URL, written as
			// UTF-8 bytes.
			out.write(form(params).getBytes("UTF-8"));
			out.close();
			return read(conn, type);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	/** multipart/form-data: the text fields, then the file as "file". */
	private static <T> T upload(String path, Class<T> type, File file, Object... params) throws AppException {
		// The boundary includes the current time, so it changes with every upload; it must not
		// occur in the field values or in the file bytes.
		String boundary = "----edutrain" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(path);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			// Example: the pair "uid", "7" writes --boundary, a Content-Disposition line naming
			// uid, a blank line, then 7. A null value becomes an empty part, and values are not
			// URL-encoded here.
			for (int i = 0; i < params.length; i += 2) {
				sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(params[i])
						.append("\"\r\n\r\n").append(params[i + 1] == null ? "" : params[i + 1]).append("\r\n");
			}
			sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			out.write(sb.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			// The file bytes are copied in reads of up to 8 KB straight after the part headers,
			// without any encoding.
			copy(in, out);
			in.close();
			// The closing boundary carries a trailing -- to mark the end of the body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn, type);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	private static HttpURLConnection open(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(host + path).openConnection();
		// Connecting may take up to 10 s, and each read may wait up to 20 s, before a
		// SocketTimeoutException (an IOException) ends the call.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static <T> T read(HttpURLConnection conn, Class<T> type) throws IOException, AppException {
		// getInputStream throws an IOException for an error status, which the calling helper turns
		// into an AppException that reports a network failure.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		// The whole answer is in memory before parsing starts, so the connection is released
		// first.
		conn.disconnect();
		try {
			// Gson's parse errors are RuntimeExceptions. Wrapping them gives AppException a non-IO
			// cause, so makeToast shows the parse message instead of the network one.
			return gson.fromJson(out.toString("UTF-8"), type);
		} catch (RuntimeException e) {
			throw new AppException(e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// InputStream.read returns -1 at the end of the stream, which ends the loop; each pass
		// writes only the n bytes just read.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * params must alternate name and value and have an even length; an odd count reads past the
	 * end of the array and throws.
	 */
	private static String form(Object... params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			// Only values are URL-encoded; names are written as given. Example: form("key", "a b",
			// "page", 2) gives key=a+b&page=2, and a null value gives key= with nothing after it.
			sb.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : String.valueOf(params[i + 1]), "UTF-8"));
		}
		return sb.toString();
	}
}

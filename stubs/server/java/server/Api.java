package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import pritevel.DCNEH.AES;
import pritevel.DCNEH.DCNEH;
import server.Data.Apply;
import server.Data.Attachment;
import server.Data.ClassRoom;
import server.Data.Code;
import server.Data.Fav;
import server.Data.Homework;
import server.Data.Info;
import server.Data.Question;
import server.Data.School;
import server.Data.Teaching;
import server.Data.User;

/**
 * The replacement server's actions, one request each: the checks of protocol.md §2 and the work of
 * E01 to E31. Answers are the app's JSON envelope, DcCode 0 for success.
 */
class Api {
	/** The merged parameters and the uploaded file of one request. */
	static class Request {
		Map<String, String> p;
		String host;
		byte[] file;
		String fileName;
	}

	/** A refusal: its code and message become the answer. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final Random RANDOM = new Random();
	private final StubServer s;
	private final Data d;
	private final Request req;
	private StubServer.Session session;

	Api(StubServer s, Request req) {
		this.s = s;
		this.d = s.data;
		this.req = req;
	}

	Map<String, Object> run(String path) {
		try {
			String key = path + "?" + p("action").toLowerCase(Locale.ROOT);
			if (key.equals("ajax/dccdmobileinterface.ashx?getsvrtime")) return ok("Time", now());
			if (key.equals("qd/ajax/dccdappinterface.ashx?login")) return login();
			check();
			switch (key) {
			case "qd/ajax/dccdappinterface.ashx?auth": return auth();
			case "qd/ajax/dccduserexmanage.ashx?getregcode": return regCode();
			case "qd/ajax/dccduserexmanage.ashx?reg": return register();
			case "qd/ajax/dccduserexmanage.ashx?update": return update();
			case "qd/ajax/dccduserexmanage.ashx?getexpertlist": return experts();
			case "qd/ajax/dccduserexmanage.ashx?getteacherlist": return teachers();
			case "qd/ajax/dccduserexmanage.ashx?getclassstudent": return classStudents();
			case "qd/ajax/dccduserexmanage.ashx?getclassmember": return classMembers();
			case "qd/ajax/dccdinformationmanage.ashx?getmlist": return infos();
			case "qd/ajax/dccdinformationmanage.ashx?add": return addInfo();
			case "qd/ajax/dccdinformationmanage.ashx?adduser": return favourite(true);
			case "qd/ajax/dccdinformationmanage.ashx?deleteuser": return favourite(false);
			case "qd/ajax/dccdclassmanage.ashx?getmlist": return classes();
			case "qd/ajax/dccdclassmanage.ashx?getacglist": return pictures(classRoom().pics);
			case "qd/ajax/dccdclassmanage.ashx?gettilist": return classSubjects();
			case "qd/ajax/dccdorgexpandmanage.ashx?getmlist": return schools();
			case "qd/ajax/dccdorgexpandmanage.ashx?getaolist": return pictures(school().pics);
			case "ajax/dccdcodemastermanage.ashx?combo": return codes();
			case "ajax/dccddatagridmanage.ashx?getdata": return homework();
			case "qd/ajax/dccdhomeworkmanage.ashx?add": return addHomework();
			case "qd/ajax/dccdstudentapplymanage.ashx?add": return apply();
			case "qd/ajax/dccdstudentapplymanage.ashx?getmlist": return applies();
			case "qd/ajax/dccdstudentapplymanage.ashx?approve": return decide(true);
			case "qd/ajax/dccdstudentapplymanage.ashx?reject": return decide(false);
			case "qd/ajax/dccdcounselingmanage.ashx?getpubliclist": return questions(true);
			case "qd/ajax/dccdcounselingmanage.ashx?getmlist": return questions(false);
			case "qd/ajax/dccdcounselingmanage.ashx?add": return ask();
			case "qd/ajax/dccdcounselingmanage.ashx?reply": return reply();
			case "ajax/dccdattachmentmanage.ashx?upload": return upload();
			default: throw new Fail(1, "未知的请求");
			}
		} catch (Fail f) {
			return m("DcCode", f.code, "DcMessage", f.getMessage(), "rows", new ArrayList<Object>());
		}
	}

	// ---- checks (protocol.md §2)

	/**
	 * With a Session, it must be known, Time inside the window and Hash the session stamp. Without
	 * one (none yet, or E18/E20 by area) the request is anonymous.
	 */
	private void check() {
		String sid = p("Session");
		if (sid.isEmpty() || sid.equals("null")) return;
		session = s.sessions.get(toInt(sid, -1));
		if (session == null) throw new Fail(101, "会话无效，请重新登录");
		Date t = time(p("Time"));
		if (t == null || !DCNEH.getSessionStamp(sid, d.app.Key, t).equals(p("Hash"))) {
			throw new Fail(100, "请求校验失败");
		}
	}

	/** Time (yyMMddHHmm) when it lies inside the window around the server's clock, else null. */
	private Date time(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmm", Locale.CHINA);
			f.setLenient(false);
			Date t = f.parse(text);
			return Math.abs(System.currentTimeMillis() - t.getTime()) <= (d.app.TimeWindow + 1) * 60000L ? t : null;
		} catch (ParseException e) {
			return null;
		}
	}

	/** The session's user; requests that act for a user need one. */
	private User user() {
		User u = session == null ? null : d.user(session.user);
		if (u == null) throw new Fail(102, "请先登录");
		return u;
	}

	// ---- E02, E03: login and auth

	/** Data is AES("appId@androidId@yyyyMMddHHmm00", key), stamped with Time. */
	private Map<String, Object> login() {
		String data = p("Data"), time = p("Time");
		String[] app = new String[1], device = new String[1];
		Date[] stamp = new Date[1];
		Date at = time(time);
		boolean good = DCNEH.decryptDeviceInfo(data, d.app.Key, app, device, stamp)
				&& app[0].equals(String.valueOf(d.app.AppId)) && app[0].equals(p("AppId"))
				&& at != null && at.equals(stamp[0])
				&& DCNEH.getDeviceStamp(data, d.app.Key, at).equals(p("Hash"));
		Map<String, Object> r = good ? ok() : m("DcCode", 100, "DcMessage", "登录校验失败");
		int id = 0;
		if (good) {
			StubServer.Session ses = new StubServer.Session();
			ses.id = id = ++s.lastSession;
			ses.appId = app[0];
			ses.androidId = device[0];
			ses.ver = p("Ver");
			ses.clientVer = p("ClientVer");
			s.sessions.put(id, ses);
		}
		r.put("Session", id);
		r.put("ClientVer", d.app.ClientVer);
		r.put("ClientUrl", enc(s.clientUrl(req.host)));
		r.put("ForceUpdate", d.app.ForceUpdate);
		r.put("UpdateContent", Base64.getEncoder().encodeToString(d.app.UpdateContent.getBytes(StubServer.UTF8)));
		return r;
	}

	/** cPassword is AES of the password with this request's Time as the key. */
	private Map<String, Object> auth() {
		if (session == null) throw new Fail(101, "会话无效，请重新登录");
		User u = d.login(p("cLogin"));
		String password = AES.decrypt(p("cPassword"), p("Time"));
		if (u == null || password == null || !password.equals(u.cPassword)) {
			throw new Fail(110, "用户名或密码错误");
		}
		session.user = u.iUserID;
		Map<String, Object> r = ok("cUserLoginName", u.cLogin, "iUserID", u.iUserID, "cUserChiName", u.cUserChiName,
				"cNickname", u.cNickname, "cSex", u.cSex, "dBirthday", u.dBirthday, "cSexDesc", sexDesc(u.cSex));
		School sc = d.school(u.iOrgID);
		ClassRoom c = d.classRoom(u.iClassID);
		r.putAll(m("iProvinceID", 0, "iCityID", 0, "iDistrictID", 0, "cStatus", "", "cMobileNO", u.cMobileNO,
				"cTelNo", u.cTelNo, "iType", u.iType, "iOrgID", sc == null ? 0 : sc.iOrgID,
				"cOrgName", sc == null ? "" : sc.cName, "iClassID", c == null ? 0 : c.iClassID,
				"cClassName", c == null ? "" : c.cName, "bIsApple", false, "isAuto", 0,
				"MenuList", new ArrayList<Object>()));
		r.putAll(avatar(u.iAttachmentID));
		List<Object> rows = new ArrayList<Object>();
		if (u.iType == 2) {
			for (User child : d.students(0, u.iUserID)) {
				rows.add(classEntry(d.classRoom(child.iClassID), child));
			}
		} else if (u.iType == 3 || u.iType == 4) {
			for (ClassRoom cr : d.classes) {
				if (d.teaches(u, cr)) rows.add(classEntry(cr, null));
			}
		}
		r.put("rows", rows);
		return r;
	}

	/** A StudentList entry: a child in its class, or (child null) a class a teacher teaches. */
	private Map<String, Object> classEntry(ClassRoom c, User child) {
		School sc = d.school(c.iOrgID);
		Map<String, Object> r = m("iStudentID", child == null ? 0 : child.iUserID,
				"cStudentName", child == null ? "" : child.cUserChiName, "iOrgID", c.iOrgID,
				"cOrgName", sc == null ? "" : sc.cName, "iClassID", c.iClassID, "cClassName", c.cName,
				"cEasymobGroupID", c.cEasymobGroupID, "iMasterID", c.iMasterID);
		r.putAll(avatar(child == null ? 0 : child.iAttachmentID));
		return r;
	}

	// ---- E04 to E10: users

	/** There is no SMS here: the code goes to the log (and getLastRegCode). */
	private Map<String, Object> regCode() {
		String phone = p("cKey");
		if (!phone.matches("\\d{11}")) throw new Fail(1, "手机号码不正确");
		if (d.login(phone) != null) throw new Fail(1, "该手机号已注册");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.regCodes.put(phone, new Object[] {code, System.currentTimeMillis() + 10 * 60000L});
		s.lastRegCode = code;
		System.out.println("StubServer: registration code for " + phone + ": " + code);
		return ok();
	}

	private Map<String, Object> register() {
		String phone = p("cMobileNO");
		Object[] code = s.regCodes.get(phone);
		if (code == null || !code[0].equals(p("cCode")) || (Long) code[1] < System.currentTimeMillis()) {
			throw new Fail(1, "验证码错误或已过期");
		}
		if (d.login(phone) != null) throw new Fail(1, "该手机号已注册");
		if (p("cPassword").isEmpty()) throw new Fail(1, "密码不能为空");
		User u = new User();
		u.iUserID = (int) Data.next(d.users, x -> x.iUserID);
		u.iType = 2;
		u.cLogin = u.cMobileNO = u.cTelNo = phone;
		u.cPassword = p("cPassword");
		u.cNickname = p("cNickname");
		u.cUserChiName = p("cUserChiName");
		u.iAttachmentID = attachmentId();
		u.dCreationDt = now();
		d.users.add(u);
		s.regCodes.remove(phone);
		return ok();
	}

	/** Only the fields sent change; a user changes only himself. */
	private Map<String, Object> update() {
		User u = user();
		if (toInt(p("iUserID"), -1) != u.iUserID) throw new Fail(103, "无权修改该用户");
		if (req.p.containsKey("cPassword")) {
			if (p("cPassword").isEmpty()) throw new Fail(1, "密码不能为空");
			u.cPassword = p("cPassword");
		}
		if (req.p.containsKey("cNickname")) u.cNickname = p("cNickname");
		if (req.p.containsKey("cUserChiName")) u.cUserChiName = p("cUserChiName");
		if (req.p.containsKey("cTelNo")) u.cTelNo = p("cTelNo");
		if (req.p.containsKey("iAttachmentID")) u.iAttachmentID = attachmentId();
		return ok();
	}

	private Map<String, Object> experts() {
		boolean duty = p("bIsDuty").equalsIgnoreCase("true");
		List<Object> rows = new ArrayList<Object>();
		for (User u : d.users) {
			if (u.iType != 5 || duty && !u.bIsDuty) continue;
			Map<String, Object> r = m("iUserID", String.valueOf(u.iUserID), "cUserChiName", u.cUserChiName,
					"cSexDesc", sexDesc(u.cSex), "cTitle", u.cTitle, "cSkill", u.cSkill, "cRemark", u.cRemark,
					"bIsDuty", String.valueOf(u.bIsDuty), "cDutyTime", u.cDutyTime);
			r.putAll(avatar(u.iAttachmentID));
			rows.add(r);
		}
		return list(rows);
	}

	private Map<String, Object> teachers() {
		int org = toInt(p("iOrgID"), -1);
		List<Object> rows = new ArrayList<Object>();
		for (User u : d.users) {
			if ((u.iType != 3 && u.iType != 4) || u.iOrgID != org) continue;
			Map<String, Object> r = m("iUserID", String.valueOf(u.iUserID), "cUserChiName", u.cUserChiName,
					"cSexDesc", sexDesc(u.cSex), "cRemark", u.cRemark);
			r.putAll(avatar(u.iAttachmentID));
			rows.add(r);
		}
		return list(rows);
	}

	/** For a teacher of the class: pending applications (iType 0), then its students (iType 1). */
	private Map<String, Object> classStudents() {
		User u = user();
		ClassRoom c = classRoom();
		if (!d.teaches(u, c)) throw new Fail(103, "您不是该班的老师");
		List<Object> rows = new ArrayList<Object>();
		for (Apply a : d.applies) {
			if (a.iClassID != c.iClassID || a.iStatus != 0) continue;
			Map<String, Object> r = m("iID", a.iID, "cStudentName", a.cStudentName, "cTelNo", mobile(a.iUserID),
					"dCreationDt", a.dCreationDt, "iType", 0);
			r.putAll(avatar(a.iAttachmentID));
			rows.add(r);
		}
		for (User st : d.students(c.iClassID, 0)) {
			Map<String, Object> r = m("iID", st.iUserID, "cStudentName", st.cUserChiName, "cTelNo", mobile(st.iParentID),
					"dCreationDt", st.dCreationDt, "iType", 1);
			r.putAll(avatar(st.iAttachmentID));
			rows.add(r);
		}
		return list(rows);
	}

	/** For a member of the class: its teachers (with subjects), then the parents of its students. */
	private Map<String, Object> classMembers() {
		User u = user();
		ClassRoom c = classRoom();
		List<User> kids = d.students(c.iClassID, 0);
		boolean member = d.teaches(u, c) || u.iClassID == c.iClassID && u.iType == 1;
		for (User k : kids) {
			member |= k.iParentID == u.iUserID;
		}
		if (!member) throw new Fail(103, "您不是该班的成员");
		List<Object> rows = new ArrayList<Object>();
		for (User t : d.users) {
			if (!d.teaches(t, c)) continue;
			List<String> subjects = new ArrayList<String>();
			for (Teaching te : d.teaching) {
				if (te.iUserID == t.iUserID && te.iClassID == c.iClassID) subjects.add(subjectDesc(te.iSubjectID));
			}
			rows.add(member(t, c.iMasterID == t.iUserID, String.join("、", subjects)));
		}
		for (User k : kids) {
			User parent = d.user(k.iParentID);
			if (parent != null) rows.add(member(parent, false, k.cUserChiName));
		}
		return list(rows);
	}

	private Map<String, Object> member(User u, boolean master, String description) {
		Map<String, Object> r = m("iUserID", u.iUserID, "cUserChiName", u.cUserChiName, "bIsMaster", master,
				"cMobileNO", u.cMobileNO, "cDescription", description, "iType", u.iType);
		r.putAll(avatar(u.iAttachmentID));
		return r;
	}

	// ---- E11 to E14: information items and favourites

	/**
	 * Filters by iType, iOrgID, iClassID, bIsTop and (iUserType=1) the session user's favourites;
	 * "iID desc" sorts by id, any other sort puts pinned, then newest first.
	 */
	private Map<String, Object> infos() {
		final int me = session == null ? 0 : session.user;
		if (p("iUserType").equals("1")) user();
		List<Info> found = new ArrayList<Info>();
		for (Info x : d.infos) {
			if (has("iType") && x.iType != toInt(p("iType"), -1)) continue;
			if (has("iOrgID") && x.iOrgID != toInt(p("iOrgID"), -1)) continue;
			if (has("iClassID") && x.iClassID != toInt(p("iClassID"), -1)) continue;
			if (has("bIsTop") && x.bIsTop != p("bIsTop").matches("1|(?i:true)")) continue;
			if (p("iUserType").equals("1") && !favoured(x.iID, me)) continue;
			found.add(x);
		}
		if (p("sort").equalsIgnoreCase("iID desc")) {
			Collections.sort(found, Comparator.comparingInt((Info x) -> -x.iID));
		} else {
			Collections.sort(found, Comparator.comparing((Info x) -> !x.bIsTop)
					.thenComparing((Info x) -> x.dCreationDt, Comparator.reverseOrder())
					.thenComparingInt((Info x) -> -x.iID));
		}
		List<Object> rows = new ArrayList<Object>();
		for (Info x : found) {
			int count = 0;
			for (Fav f : d.favourites) {
				if (f.iInfoID == x.iID) count++;
			}
			boolean mine = favoured(x.iID, me);
			Map<String, Object> r = m("iID", x.iID, "cTitle", x.cTitle, "cAbstract", x.cAbstract, "cSource", x.cSource,
					"dCreationDt", x.dCreationDt, "cAttachmentInfo", attachmentInfo(x), "iCollectCount", count,
					"bIsCollect", x.iType == 60 ? (Object) (mine ? 1 : 0) : (Object) mine);
			if (p("GetContent").equalsIgnoreCase("true")) r.put("cContent", x.cContent);
			rows.add(r);
		}
		return list(rows);
	}

	private boolean favoured(int info, int user) {
		for (Fav f : d.favourites) {
			if (f.iInfoID == info && f.iUserID == user) return true;
		}
		return false;
	}

	/** Entries "1#cFilePath#cFileName" joined with "#,#". */
	private String attachmentInfo(Info x) {
		List<String> entries = new ArrayList<String>();
		for (long id : x.attachments) {
			Attachment a = d.attachment(id);
			if (a != null) entries.add("1#" + a.cFilePath + "#" + a.cFileName);
		}
		return String.join("#,#", entries);
	}

	/** Class news from a teacher of the class; cAttachmentInfo rows "1\u001fid" joined by "\u001f,\u001f". */
	private Map<String, Object> addInfo() {
		User u = user();
		ClassRoom c = classRoom();
		if (!d.teaches(u, c)) throw new Fail(103, "您不是该班的老师");
		Info x = new Info();
		x.iID = (int) Data.next(d.infos, i -> i.iID);
		x.iType = toInt(p("iType"), 32);
		x.iOrgID = c.iOrgID;
		x.iClassID = c.iClassID;
		x.iCreatedBy = u.iUserID;
		x.cTitle = p("cTitle");
		x.cAbstract = p("cAbstract");
		x.cContent = p("cContent");
		x.cSource = u.cUserChiName;
		x.dCreationDt = now();
		for (String row : p("cAttachmentInfo").split("\u001f,\u001f")) {
			String[] cols = row.split("\u001f");
			if (cols.length > 1 && d.attachment(toLong(cols[1])) != null) x.attachments.add(toLong(cols[1]));
		}
		d.infos.add(x);
		return ok();
	}

	/** Favourite on or off; doing it twice is harmless. */
	private Map<String, Object> favourite(boolean on) {
		User u = user();
		int id = toInt(p("iInfoID"), -1);
		if (d.info(id) == null) throw new Fail(2, "信息不存在");
		boolean had = favoured(id, u.iUserID);
		if (on && !had) {
			Fav f = new Fav();
			f.iInfoID = id;
			f.iUserID = u.iUserID;
			d.favourites.add(f);
		} else if (!on) {
			d.favourites.removeIf(f -> f.iInfoID == id && f.iUserID == u.iUserID);
		}
		return ok();
	}

	// ---- E15 to E20: classes, schools, code lists

	private Map<String, Object> classes() {
		int org = toInt(p("iOrgID"), -1);
		List<Object> rows = new ArrayList<Object>();
		for (ClassRoom c : d.classes) {
			if (c.iOrgID == org) rows.add(m("iClassID", String.valueOf(c.iClassID), "cName", c.cName, "cClassName", c.cName));
		}
		return list(rows);
	}

	private Map<String, Object> pictures(List<Long> ids) {
		List<Object> rows = new ArrayList<Object>();
		for (long id : ids) {
			Attachment a = d.attachment(id);
			if (a != null) rows.add(m("iAttachmentID", id, "cFilePath", a.cFilePath, "cFileName", a.cFileName));
		}
		return list(rows);
	}

	private Map<String, Object> classSubjects() {
		ClassRoom c = classRoom();
		List<Object> rows = new ArrayList<Object>();
		for (Teaching t : d.teaching) {
			if (t.iClassID != c.iClassID) continue;
			rows.add(m("iUserID", t.iUserID, "iClassID", c.iClassID, "cClassName", c.cName, "iSubjectID", t.iSubjectID,
					"cSubjectDesc", subjectDesc(t.iSubjectID)));
		}
		return list(rows);
	}

	/** By a part of the name, or by area code. */
	private Map<String, Object> schools() {
		List<Object> rows = new ArrayList<Object>();
		for (School sc : d.schools) {
			if (!sc.cName.contains(p("cName")) || has("iAreaCode") && !sc.cAreaCode.equals(p("iAreaCode"))) continue;
			rows.add(m("iOrgID", sc.iOrgID, "cName", sc.cName, "cAreaDesc", d.codeDesc("orgex", "areaCode", sc.cAreaCode)));
		}
		return list(rows);
	}

	/** Without PageType=1 the list starts with the placeholder item "0" "-". */
	private Map<String, Object> codes() {
		List<Code> codes = d.codes(p("Cat"), p("SubCat"));
		if (codes == null) throw new Fail(2, "代码不存在");
		List<Object> rows = new ArrayList<Object>();
		if (!p("PageType").equals("1")) rows.add(m("cCodeItem", "0", "cDesc", "-"));
		for (Code c : codes) {
			rows.add(m("cCodeItem", c.cCodeItem, "cDesc", c.cDesc));
		}
		return list(rows);
	}

	// ---- E21, E22: homework

	private Map<String, Object> homework() {
		if (!p("SettingCode").equalsIgnoreCase("DataGrid_Mobile_QD_Homework")) throw new Fail(1, "未知的数据表");
		int classId = toInt(p("iClassID"), -1);
		List<Homework> found = new ArrayList<Homework>();
		for (Homework h : d.homework) {
			if (h.iClassID == classId) found.add(h);
		}
		Collections.sort(found, Comparator.comparingLong((Homework h) -> -h.iID));
		List<Object> rows = new ArrayList<Object>();
		for (Homework h : found) {
			ClassRoom c = d.classRoom(h.iClassID);
			rows.add(m("iID", h.iID, "dDate", h.dDate, "iSubjectID", h.iSubjectID, "cSubjectDesc", subjectDesc(h.iSubjectID),
					"Content", h.Content, "iCreatedBy", h.iCreatedBy, "dCreationDt", h.dCreationDt,
					"iClassID", h.iClassID, "cClassName", c == null ? "" : c.cName));
		}
		return list(rows);
	}

	/** Only a teacher who teaches that subject in that class. */
	private Map<String, Object> addHomework() {
		User u = user();
		ClassRoom c = classRoom();
		int subject = toInt(p("iSubjectID"), -1);
		boolean teaches = false;
		for (Teaching t : d.teaching) {
			teaches |= t.iUserID == u.iUserID && t.iClassID == c.iClassID && t.iSubjectID == subject;
		}
		if (!teaches) throw new Fail(103, "您不教该班的这门课");
		Homework h = new Homework();
		h.iID = Data.next(d.homework, x -> x.iID);
		h.iClassID = c.iClassID;
		h.iSubjectID = subject;
		h.iCreatedBy = u.iUserID;
		h.Content = p("Content");
		h.dDate = p("dDate");
		h.dCreationDt = now();
		d.homework.add(h);
		return ok();
	}

	// ---- E23 to E26: children's applications

	private Map<String, Object> apply() {
		User u = user();
		ClassRoom c = classRoom();
		Apply a = new Apply();
		a.iID = (int) Data.next(d.applies, x -> x.iID);
		a.iUserID = u.iUserID;
		a.iOrgID = c.iOrgID;
		a.iClassID = c.iClassID;
		a.cStudentName = p("cStudentName");
		a.cNickname = p("cNickname");
		a.cSex = p("cSex");
		a.dBirthday = p("dBirthday");
		a.iAttachmentID = attachmentId();
		a.dCreationDt = now();
		d.applies.add(a);
		return ok();
	}

	/** The session user's applications, newest first; approved ones show the child's login. */
	private Map<String, Object> applies() {
		User u = user();
		List<Object> rows = new ArrayList<Object>();
		for (int i = d.applies.size() - 1; i >= 0; i--) {
			Apply a = d.applies.get(i);
			if (a.iUserID != u.iUserID) continue;
			ClassRoom c = d.classRoom(a.iClassID);
			School sc = d.school(a.iOrgID);
			User st = a.iStatus == 1 ? d.user(a.iStudentID) : null;
			Map<String, Object> r = m("cOrgName", sc == null ? "" : sc.cName, "cClassName", c == null ? "" : c.cName,
					"cStudentName", a.cStudentName, "cSexDesc", sexDesc(a.cSex), "dBirthday", a.dBirthday,
					"cNickname", a.cNickname, "cLoginName", st == null ? "" : st.cLogin,
					"cPassword", st == null ? "" : a.cPassword,
					"cStatusDesc", a.iStatus == 1 ? "审批通过" : a.iStatus == 2 ? "审批不通过" : "待审批");
			r.putAll(avatar(a.iAttachmentID));
			rows.add(r);
		}
		return list(rows);
	}

	/**
	 * A teacher of the class decides pending applications. Approving makes the child a student of
	 * the class with its own login (shown to the parent by E24) and links it to the parent.
	 */
	private Map<String, Object> decide(boolean approve) {
		User u = user();
		for (String id : p("cIDList").split(",")) {
			Apply a = null;
			for (Apply x : d.applies) {
				if (x.iID == toInt(id, -1)) a = x;
			}
			if (a == null) throw new Fail(2, "申请不存在");
			ClassRoom c = d.classRoom(a.iClassID);
			if (c == null || !d.teaches(u, c)) throw new Fail(103, "您不是该班的老师");
			if (a.iStatus != 0) throw new Fail(1, "该申请已审批");
			a.iStatus = approve ? 1 : 2;
			if (!approve) continue;
			User st = new User();
			st.iUserID = (int) Data.next(d.users, x -> x.iUserID);
			st.iType = 1;
			st.cLogin = String.format("2%010d", st.iUserID);
			st.cPassword = a.cPassword = String.format("%06d", RANDOM.nextInt(1000000));
			st.cUserChiName = a.cStudentName;
			st.cNickname = a.cNickname;
			st.cSex = a.cSex;
			st.dBirthday = a.dBirthday;
			st.iOrgID = c.iOrgID;
			st.iClassID = c.iClassID;
			st.iParentID = a.iUserID;
			st.iAttachmentID = a.iAttachmentID;
			st.dCreationDt = now();
			d.users.add(st);
			a.iStudentID = st.iUserID;
		}
		return ok();
	}

	// ---- E27 to E30: counselling

	/**
	 * Public questions, or the session user's own (asked by him, or to him as the expert);
	 * cUserChiName names the expert iUserID, as the app pairs them for a follow-up.
	 */
	private Map<String, Object> questions(boolean pub) {
		int me = pub ? 0 : user().iUserID;
		List<Question> found = new ArrayList<Question>();
		for (Question q : d.questions) {
			if (pub ? q.bIsPublic : q.iAskerID == me || q.iUserID == me) found.add(q);
		}
		Collections.sort(found, Comparator.comparingLong((Question q) -> -q.iID));
		List<Object> rows = new ArrayList<Object>();
		for (Question q : found) {
			User asker = d.user(q.iAskerID), expert = d.user(q.iUserID);
			rows.add(m("iID", q.iID, "iParentID", q.iParentID, "cTitle", q.cTitle, "cContent", q.cContent,
					"cCreatedUser", asker == null ? "" : asker.cUserChiName, "dCreationDt", q.dCreationDt,
					"bIsPublic", q.bIsPublic, "cUserChiName", expert == null ? "" : expert.cUserChiName,
					"cReply", q.cReply, "dReplyDt", q.dReplyDt, "iUserID", q.iUserID));
		}
		return list(rows);
	}

	private Map<String, Object> ask() {
		User u = user();
		User expert = d.user(toInt(p("iUserID"), -1));
		if (expert == null || expert.iType != 5) throw new Fail(2, "专家不存在");
		Question q = new Question();
		q.iID = Data.next(d.questions, x -> x.iID);
		q.iParentID = toLong(p("iParentID"));
		q.iAskerID = u.iUserID;
		q.iUserID = expert.iUserID;
		q.cTitle = p("cTitle");
		q.cContent = p("cContent");
		q.bIsPublic = p("bIsPublic").equalsIgnoreCase("true");
		q.dCreationDt = now();
		d.questions.add(q);
		return ok();
	}

	/** Only the expert the question was put to replies. */
	private Map<String, Object> reply() {
		User u = user();
		Question q = null;
		for (Question x : d.questions) {
			if (x.iID == toLong(p("iID"))) q = x;
		}
		if (q == null) throw new Fail(2, "问题不存在");
		if (q.iUserID != u.iUserID) throw new Fail(103, "只有被咨询的专家可以回复");
		q.cReply = p("cReply");
		q.dReplyDt = now();
		q.iReplierID = u.iUserID;
		if (has("bIsPublic")) q.bIsPublic = p("bIsPublic").equalsIgnoreCase("true");
		return ok();
	}

	// ---- E31: upload

	/** Needs a session, not a user; the file goes to Upload/<cObjectCode>/<yyyyMMdd>/<id>.<ext>. */
	private Map<String, Object> upload() {
		if (session == null) throw new Fail(101, "会话无效，请重新登录");
		if (req.file == null) throw new Fail(1, "没有上传文件");
		Attachment a = new Attachment();
		a.iAttachmentID = Data.next(d.attachments, x -> x.iAttachmentID);
		a.cObjectCode = p("cObjectCode").replaceAll("[^A-Za-z0-9]", "");
		String ext = req.fileName.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
		a.cFileName = a.iAttachmentID + (ext.isEmpty() ? ".jpg" : ext.toLowerCase(Locale.ROOT));
		a.cFilePath = "Upload/" + (a.cObjectCode.isEmpty() ? "File" : a.cObjectCode) + "/"
				+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + a.cFileName;
		File f = new File(s.files, a.cFilePath);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(req.file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		d.attachments.add(a);
		return ok("rows", Arrays.asList(m("DcCode", 0, "DcMessage", "OK", "iAttachmentID", a.iAttachmentID,
				"cFilePath", a.cFilePath, "cFileName", a.cFileName)));
	}

	// ---- helpers

	private String p(String name) {
		String v = req.p.get(name);
		return v == null ? "" : v;
	}

	private boolean has(String name) {
		return !p(name).isEmpty();
	}

	private static int toInt(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private ClassRoom classRoom() {
		ClassRoom c = d.classRoom(toInt(p("iClassID"), -1));
		if (c == null) throw new Fail(2, "班级不存在");
		return c;
	}

	private School school() {
		School sc = d.school(toInt(p("iOrgID"), -1));
		if (sc == null) throw new Fail(2, "学校不存在");
		return sc;
	}

	/** The iAttachmentID parameter: 0 when absent or 0, else it must exist. */
	private long attachmentId() {
		long id = toLong(p("iAttachmentID"));
		if (id != 0 && d.attachment(id) == null) throw new Fail(2, "附件不存在");
		return id;
	}

	private Map<String, Object> avatar(long id) {
		Attachment a = d.attachment(id);
		return m("cFilePath", a == null ? "" : a.cFilePath, "cFileName", a == null ? "" : a.cFileName);
	}

	private String mobile(int userId) {
		User u = d.user(userId);
		return u == null ? "" : u.cMobileNO;
	}

	private String sexDesc(String sex) {
		return d.codeDesc("usm", "Sex", sex);
	}

	private String subjectDesc(int id) {
		Data.Subject sub = d.subject(id);
		return sub == null ? "" : sub.cDesc;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return r;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> r = m("DcCode", 0, "DcMessage", "OK");
		r.putAll(m(kv));
		return r;
	}

	/** rows and total, cut to the page of page/Page and rows (all when rows is absent). */
	private Map<String, Object> list(List<Object> all) {
		int rows = toInt(p("rows"), 0), page = Math.max(1, toInt(p("page"), 1));
		List<Object> part = all;
		if (rows > 0) {
			int from = Math.min(all.size(), (page - 1) * rows);
			part = all.subList(from, Math.min(all.size(), from + rows));
		}
		return ok("rows", new ArrayList<Object>(part), "total", all.size());
	}
}

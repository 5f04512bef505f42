package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

/**
 * The replacement server's state, held in memory: read from seed.json at each start, changed by
 * the requests. Field names are those of seed.json.
 */
class Data {
	App app = new App();
	Map<String, List<Code>> codes = new LinkedHashMap<String, List<Code>>();
	List<Subject> subjects = new ArrayList<Subject>();
	List<Attachment> attachments = new ArrayList<Attachment>();
	List<School> schools = new ArrayList<School>();
	List<ClassRoom> classes = new ArrayList<ClassRoom>();
	List<User> users = new ArrayList<User>();
	List<Teaching> teaching = new ArrayList<Teaching>();
	List<Apply> applies = new ArrayList<Apply>();
	List<Info> infos = new ArrayList<Info>();
	List<Fav> favourites = new ArrayList<Fav>();
	List<Homework> homework = new ArrayList<Homework>();
	List<Question> questions = new ArrayList<Question>();

	/** The shared secret, the time window in minutes and the update offer of the login answer. */
	static class App {
		int AppId;
		String Key = "";
		int TimeWindow = 10;
		int ClientVer;
		int ForceUpdate;
		String UpdateContent = "";
		/** The APK file served at ClientUrl, "" for none. */
		String Apk = "";
	}

	static class Code {
		String cCodeItem = "", cDesc = "";
	}

	static class Subject {
		int iSubjectID;
		String cCodeItem = "", cDesc = "";
	}

	static class Attachment {
		long iAttachmentID;
		String cObjectCode = "", cFilePath = "", cFileName = "";
	}

	static class School {
		int iOrgID;
		String cName = "", cAreaCode = "", cIntro = "";
		List<Long> pics = new ArrayList<Long>();
	}

	static class ClassRoom {
		int iClassID, iOrgID, iMasterID;
		String cName = "", cEasymobGroupID = "";
		List<Long> pics = new ArrayList<Long>();
	}

	/** iType: 1 student, 2 parent, 3 and 4 teacher, 5 expert. A student has a parent and a class. */
	static class User {
		int iUserID, iType, iOrgID, iClassID, iParentID;
		long iAttachmentID;
		String cLogin = "", cPassword = "", cUserChiName = "", cNickname = "", cSex = "", dBirthday = "",
				cMobileNO = "", cTelNo = "", cTitle = "", cSkill = "", cRemark = "", cDutyTime = "",
				dCreationDt = "";
		boolean bIsDuty;
	}

	/** A teacher teaches a subject in a class. */
	static class Teaching {
		int iUserID, iClassID, iSubjectID;
	}

	/** A parent's application for a child; iStatus 0 pending, 1 approved, 2 rejected. */
	static class Apply {
		int iID, iUserID, iOrgID, iClassID, iStatus, iStudentID;
		long iAttachmentID;
		String cStudentName = "", cNickname = "", cSex = "", dBirthday = "", dCreationDt = "";
		/** The student's initial password, set when approved. */
		String cPassword = "";
	}

	static class Info {
		int iID, iType, iOrgID, iClassID, iCreatedBy;
		boolean bIsTop;
		String cTitle = "", cAbstract = "", cContent = "", cSource = "", dCreationDt = "";
		List<Long> attachments = new ArrayList<Long>();
	}

	static class Fav {
		int iInfoID, iUserID;
	}

	static class Homework {
		long iID;
		int iClassID, iSubjectID, iCreatedBy;
		String Content = "", dDate = "", dCreationDt = "";
	}

	/** A question from iAskerID to the expert iUserID, with the reply of iReplierID. */
	static class Question {
		long iID, iParentID;
		int iAskerID, iUserID, iReplierID;
		String cTitle = "", cContent = "", cReply = "", dCreationDt = "", dReplyDt = "";
		boolean bIsPublic;
	}

	/**
	 * Reads the seed. A date "today HH:mm:ss" gets today's date, with its time scaled into the part of
	 * today gone by, so that seeded items keep their order and come before anything added now.
	 */
	static Data load(File seed) throws IOException {
		Data d;
		try (Reader r = new InputStreamReader(new FileInputStream(seed), "UTF-8")) {
			d = new Gson().fromJson(r, Data.class);
		}
		LocalDateTime now = LocalDateTime.now();
		for (Info x : d.infos) {
			x.dCreationDt = today(x.dCreationDt, now);
		}
		for (Homework h : d.homework) {
			h.dCreationDt = today(h.dCreationDt, now);
			if (h.dDate.isEmpty()) {
				h.dDate = h.dCreationDt;
			}
		}
		return d;
	}

	private static String today(String date, LocalDateTime now) {
		if (!date.startsWith("today ")) {
			return date;
		}
		LocalDateTime midnight = now.toLocalDate().atStartOfDay();
		long gone = Duration.between(midnight, now).getSeconds();
		long at = LocalTime.parse(date.substring(6)).toSecondOfDay() * gone / 86400;
		return midnight.plusSeconds(at).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static <T> long next(List<T> list, ToLongFunction<T> id) {
		long max = 0;
		for (T t : list) {
			max = Math.max(max, id.applyAsLong(t));
		}
		return max + 1;
	}

	User user(int id) {
		for (User u : users) {
			if (u.iUserID == id) return u;
		}
		return null;
	}

	User login(String login) {
		for (User u : users) {
			if (u.cLogin.equalsIgnoreCase(login)) return u;
		}
		return null;
	}

	School school(int id) {
		for (School s : schools) {
			if (s.iOrgID == id) return s;
		}
		return null;
	}

	ClassRoom classRoom(int id) {
		for (ClassRoom c : classes) {
			if (c.iClassID == id) return c;
		}
		return null;
	}

	Attachment attachment(long id) {
		for (Attachment a : attachments) {
			if (a.iAttachmentID == id) return a;
		}
		return null;
	}

	Subject subject(int id) {
		for (Subject s : subjects) {
			if (s.iSubjectID == id) return s;
		}
		return null;
	}

	Info info(int id) {
		for (Info x : infos) {
			if (x.iID == id) return x;
		}
		return null;
	}

	/** The code list Cat.SubCat; the subjects make cls.Subject. */
	List<Code> codes(String cat, String subCat) {
		if ((cat + "." + subCat).equalsIgnoreCase("cls.Subject")) {
			List<Code> list = new ArrayList<Code>();
			for (Subject s : subjects) {
				Code c = new Code();
				c.cCodeItem = s.cCodeItem;
				c.cDesc = s.cDesc;
				list.add(c);
			}
			return list;
		}
		for (Map.Entry<String, List<Code>> e : codes.entrySet()) {
			if (e.getKey().equalsIgnoreCase(cat + "." + subCat)) return e.getValue();
		}
		return null;
	}

	String codeDesc(String cat, String subCat, String item) {
		List<Code> list = codes(cat, subCat);
		if (list != null) {
			for (Code c : list) {
				if (c.cCodeItem.equals(item)) return c.cDesc;
			}
		}
		return "";
	}

	/** A teacher of the class: one who teaches in it or is its head teacher. */
	boolean teaches(User u, ClassRoom c) {
		if (u.iType != 3 && u.iType != 4) return false;
		if (c.iMasterID == u.iUserID) return true;
		for (Teaching t : teaching) {
			if (t.iUserID == u.iUserID && t.iClassID == c.iClassID) return true;
		}
		return false;
	}

	/** The students of a class, or the children of a parent. */
	List<User> students(int classId, int parentId) {
		List<User> list = new ArrayList<User>();
		for (User u : users) {
			if (u.iType == 1 && (classId == 0 || u.iClassID == classId) && (parentId == 0 || u.iParentID == parentId)) {
				list.add(u);
			}
		}
		return list;
	}
}

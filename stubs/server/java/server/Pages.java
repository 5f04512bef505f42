package server;

import server.Data.Attachment;
import server.Data.Info;
import server.Data.School;

import java.util.List;

/**
 * The replacement server's detail pages that WebActivity loads (E34): QD/Page/Info.aspx?iID= for an
 * information item and QD/Page/School.aspx?iOrgID= for a school's introduction. They lie two folders
 * below the root, so the "../../cFilePath" images in class news resolve to the server's files.
 */
class Pages {
	/** The page's HTML, or null when the item or school does not exist. */
	static String page(StubServer s, boolean info, String iID, String iOrgID) {
		Data d = s.data;
		StringBuilder b = new StringBuilder();
		if (info) {
			Info x = d.info(toInt(iID));
			if (x == null) return null;
			head(b, x.cTitle);
			b.append("<p>").append(esc(x.dCreationDt)).append(' ').append(esc(x.cSource)).append("</p>");
			images(b, d, x.attachments);
			b.append("<div>").append(x.cContent).append("</div>");
		} else {
			School sc = d.school(toInt(iOrgID));
			if (sc == null) return null;
			head(b, sc.cName);
			b.append("<p>").append(esc(d.codeDesc("orgex", "areaCode", sc.cAreaCode))).append("</p>");
			images(b, d, sc.pics);
			b.append("<div>").append(sc.cIntro).append("</div>");
		}
		return b.append("</body></html>").toString();
	}

	private static void head(StringBuilder b, String title) {
		b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
				.append("<style>img{max-width:100%}</style><title>").append(esc(title)).append("</title></head><body>")
				.append("<h3>").append(esc(title)).append("</h3>");
	}

	private static void images(StringBuilder b, Data d, List<Long> ids) {
		for (long id : ids) {
			Attachment a = d.attachment(id);
			if (a != null) b.append("<p><img src=\"../../").append(esc(a.cFilePath)).append("\"/></p>");
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}

package dcn.libs.HttpConnection;

import java.util.Map;

/** A file to upload: the URL, the form fields, and the file part's field, MIME type and local file. */
public class UpFileInfo {
	public String url;
	public Map<String, String> params;
	public String fileField;
	public String fileMIME;
	public String fileName;
}

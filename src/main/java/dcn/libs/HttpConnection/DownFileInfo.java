package dcn.libs.HttpConnection;

/** A file to download: its URL and the local file it goes to. */
public class DownFileInfo {
	public String url;
	public String fileName;
}

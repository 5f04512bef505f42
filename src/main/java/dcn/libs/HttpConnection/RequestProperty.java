package dcn.libs.HttpConnection;

/** A request header: name and value. */
public class RequestProperty {
	public String field;
	public String value;
}

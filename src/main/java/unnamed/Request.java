package unnamed;

/** A fetch of a url. */
public class Request {
    public final String url;

    public Request(String url) {
        this.url = url;
    }
}

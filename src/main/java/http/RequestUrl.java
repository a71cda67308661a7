package http;

import androidx.annotation.NonNull;

/**
 * A request's address, kept as the text it was made from.
 */
public final class RequestUrl {
    public final String  url;

    public RequestUrl(String url) {
        this.url = url;
    }

    @Override
    @NonNull
    public String toString() {
        return url;
    }
}

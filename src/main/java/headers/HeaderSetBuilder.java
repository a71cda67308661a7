package headers;

import http.HeaderSet;

import tuples.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects headers for a request; build() copies them, so later adds leave a built set as it was.
 */
public final class HeaderSetBuilder {
    private final List<Pair<String, String>>  pairs = new ArrayList<>();

    public HeaderSetBuilder add(String name, String value) {
        pairs.add(new Pair<>(name, value));
        return this;
    }

    public HeaderSet build() {
        return new HeaderSet(pairs);
    }
}

package http;

import androidx.annotation.Nullable;

import headers.HeaderSetBuilder;

import tuples.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A request's headers as name and value pairs in the order they were added. A name may repeat.
 */
public final class HeaderSet implements Iterable<Pair<String, String>> {
    private final List<Pair<String, String>>  pairs;

    public HeaderSet(List<Pair<String, String>> pairs) {
        this.pairs = new ArrayList<>(pairs);
    }

    public int size() {
        return pairs.size();
    }

    @Override
    public Iterator<Pair<String, String>> iterator() {
        return pairs.iterator();
    }

    /** The last value given for name, in any case, or null when there is none. */
    @Nullable
    public String get(String name) {
        for (int i = pairs.size() - 1; i >= 0; i--) {
            if (pairs.get(i).first.equalsIgnoreCase(name)) {
                return pairs.get(i).second;
            }
        }
        return null;
    }

    /** A builder that starts with these pairs. */
    public HeaderSetBuilder newBuilder() {
        HeaderSetBuilder builder = new HeaderSetBuilder();
        for (Pair<String, String> pair : pairs) {
            builder.add(pair.first, pair.second);
        }
        return builder;
    }
}

package tracker;

import java.util.Map;

/**
 * A caller's event as handed to TrackerEvent.addToCache2, which copies it into a
 * TrackerEventDetail. data must be a HashMap, or the copy fails.
 */
public final class TrackerEventInput {
    public int                      kind;
    public String                   customKind;
    public String                   customData;
    public Map                      data;
}

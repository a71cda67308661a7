/*
 * Multi-purpose object whose untyped fields change meaning with kind: a tracking event, an HTTP
 * request, tables of drawable ids for tints, a loader for a list read from assets, or an event
 * queue. As a queue, it holds events in a list while the AtomicBoolean in device is false and
 * otherwise hands them to a single-thread executor; flushCache drains that list through the same
 * enqueueCache path. A request is built from a RequestBuilder and turned back into one by
 * newBuilder. Static helpers build tint lists and a three-layer progress drawable. Instance
 * methods cast fields to their kind's types, so each needs the matching kind.
 */
package tracker;

import common.ColorResources;
import common.QueuedTask;

import http.HeaderSet;
import http.RequestPayload;
import http.RequestUrl;

import headers.HeaderSetBuilder;

import requests.RequestBuilder;

import collections.CollectionUtils;
import collections.EmptyMaps;
import collections.MapUtils;

import tuples.Pair;

import util.HeaderRules;

import streams.BufferedSource;
import streams.ByteString;
import streams.InputStreamSource;
import streams.Timeout;

import ioutil.Streams;

import platform.ContextPlatform;
import platform.RuntimePlatform;

import colors.ColorBlending;

import widget.DrawableResources;
import widget.DrawableTints;
import widget.ThemeColors;

import logging.TrackerLog;

import com.bxs.bxs_android.R;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TrackerEvent {
    /**
     * Lazily created by getInstance; being volatile, a thread that sees it non-null also sees the
     * writes made by its constructor, as double-checked locking needs.
     */
    public static volatile TrackerEvent        instance;
    // kind tells what the fields hold: 1 an event, 2 a request, 3 tint resource ids,
    // 4 the suffix list, any other value the event queue
    public                 int                 kind;
    /**
     * device and app are final, so every constructor and every branch of the int constructor must
     * assign them; in the queue and kind 4 device holds an AtomicBoolean flag.
     */
    public final           Object              device;
    public                 Object              user;
    public                 Object              env;
    public final           Object              app;
    public                 Object              detail;
    public                 Object              network;

    /**
     * Builds a kind-1 event: device and app take shared DEFAULT objects, user and network come
     * from their classes' getDefault, and only detail and env come from the caller.
     */
    public TrackerEvent(TrackerEventDetail detail, TrackerEventEnv env) {
        kind         = 1;
        device       = TrackerEventDevice.DEFAULT;
        app          = TrackerEventApp.DEFAULT;
        user         = TrackerEventUser.getDefault();
        this.env     = env;
        network      = TrackerEventNetwork.getDefault();
        this.detail  = detail;
    }

    /**
     * The unlocked check skips the class lock once the instance exists; the second check inside
     * the lock stops two racing threads from each building one. The shared instance is the event
     * queue made by the default branch of the int constructor.
     */
    public static TrackerEvent getInstance() {
        if (instance == null) {
            synchronized (TrackerEvent.class) {
                if (instance == null) {
                    instance = new TrackerEvent(0);
                }
            }
        }
        return instance;
    }

    /**
     * The list's lock is re-entrant, so enqueueCache can lock it again on this thread. Size is
     * read once, so entries added to the list during the loop are not visited again, and the
     * visited ones are removed after it.
     */
    public void flushCache(){
        // The size is logged before the list's lock is taken, so the logged count can differ from
        // the size read inside the lock.
        TrackerLog.debug("%s ,handleCache() cache size=%s",
                this.env,
                ((ArrayList) this.user).size()
        );

        synchronized (this.user) {
            ArrayList cache = (ArrayList) this.user;
            int size = cache.size();
            for (int i = 0; i < size; i++) {
                // While the flag in device is still false, enqueueCache appends each entry back to
                // this same list beyond index size. Example: three cached entries grow the list to
                // six, and clearing the first three leaves the three re-added ones cached.
                this.enqueueCache((TrackerEventDetail) cache.get(i));
            }
            cache.subList(0, size).clear();
        }

    }

    /**
     * Locks this object, not the cache list, so it serializes only with other synchronized methods
     * here. The input's kind is overwritten with 1 before being copied, and data must really be a
     * HashMap or the cast throws ClassCastException.
     */
    public synchronized void addToCache2(TrackerEventInput trackEvent) {
        trackEvent.kind = 1;

        TrackerEventDetail trackerEventDetail = new TrackerEventDetail();
        trackerEventDetail.kind = trackEvent.kind;
        trackerEventDetail.customKind = trackEvent.customKind;
        trackerEventDetail.customData = trackEvent.customData;
        trackerEventDetail.data = (HashMap) trackEvent.data;
        this.enqueueCache(trackerEventDetail);
    }

    /**
     * While the AtomicBoolean in device is false, events are held in the user list; once it is
     * true they are submitted to the executor instead.
     */
    public void enqueueCache(TrackerEventDetail trackerEventDetail)
    {
        if (!((AtomicBoolean) this.device).get()) {

            TrackerLog.debug("%s ,addToCache() TrackerEventDetail=%s",
                    this.env,
                    trackerEventDetail
            );

            // Appends under the list's own lock, the same one flushCache holds, so an add cannot
            // interleave with a drain.
            synchronized (this.user) {
                ((ArrayList) this.user).add(trackerEventDetail);
                return;
            }
        }

        // The environment is captured here on the calling thread, not later when the task runs on
        // the executor's thread.
        TrackerEventEnv current = TrackerEventEnv.current();

        ((ExecutorService) this.app).execute(new QueuedTask(this, trackerEventDetail, current, 4));
    }

    /**
     * ColorStateList takes the first state set that matches, so EMPTY_STATE_SET must stay last as
     * the fallback. Pressed and focused share one color: the theme's colorControlHighlight
     * composited over the given color.
     */
    @NonNull
    public static ColorStateList buildTintList(@NonNull Context context, @ColorInt int color) {
        int colorControlHighlight = ThemeColors.getThemeAttrColor(context, R.attr.colorControlHighlight);
        int disabledColor = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        int pressedColor = ColorBlending.compositeColors(colorControlHighlight, color);
        int[][] stateSets = new int[][] {
                ThemeColors.DISABLED_STATE_SET,
                ThemeColors.PRESSED_STATE_SET,
                ThemeColors.FOCUSED_STATE_SET,
                ThemeColors.EMPTY_STATE_SET
        };
        // Colors pair with stateSets by index, so both arrays must keep the same order and length.
        int[] colors = new int[]{
                disabledColor,
                pressedColor,
                pressedColor,
                color
        };
        return new ColorStateList(stateSets, colors);
    }

    /**
     * Builds a three-layer drawable whose layers are squares with sides of the given dimension in
     * pixels. Layers 0, 1 and 2 get the background, secondaryProgress and progress ids, by which
     * ProgressBar finds each layer.
     */
    @NonNull
    public static LayerDrawable buildLayerDrawable(@NonNull DrawableResources drawableManager, Context context, @DimenRes int dimenResourceId) {
        Drawable     drawable;
        BitmapDrawable bitmapBackgroundDrawable;
        BitmapDrawable     bitmapProgressDrawable;
        Bitmap copiedBitmap;
        Canvas canvas;

        int srcDimension = context.getResources().getDimensionPixelSize(dimenResourceId);
        Drawable backgroundDrawable = drawableManager.getDrawable(context, R.drawable.layer_background);
        Drawable secondaryDrawable  = drawableManager.getDrawable(context, R.drawable.layer_secondary);


        // First try to set bitmapBackgroundDrawable
        if (backgroundDrawable instanceof BitmapDrawable && backgroundDrawable.getIntrinsicWidth() == srcDimension && backgroundDrawable.getIntrinsicHeight() == srcDimension) {
            // The background is already a bitmap of exactly srcDimension on each side, so it is
            // used directly and its Bitmap is wrapped again for the progress layer rather than
            // redrawn.
            bitmapBackgroundDrawable = (BitmapDrawable) backgroundDrawable;
            bitmapProgressDrawable   = new BitmapDrawable(bitmapBackgroundDrawable.getBitmap());
        } else {
            // Otherwise the drawable is drawn into a new ARGB_8888 square bitmap, which both the
            // background and the progress layers then wrap.
            copiedBitmap = Bitmap.createBitmap(srcDimension, srcDimension, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(copiedBitmap);
            backgroundDrawable.setBounds(0, 0, srcDimension, srcDimension);
            backgroundDrawable.draw(canvas);

            bitmapBackgroundDrawable = new BitmapDrawable(copiedBitmap);
            bitmapProgressDrawable   = new BitmapDrawable(copiedBitmap);
        }
        // The progress layer repeats its bitmap along the x axis, so when its bounds are wider
        // than the square the image tiles across instead of stretching.
        bitmapProgressDrawable.setTileModeX(Shader.TileMode.REPEAT);

        // Then set the drawable of the secondary layer
        if (secondaryDrawable instanceof BitmapDrawable && secondaryDrawable.getIntrinsicWidth() == srcDimension && secondaryDrawable.getIntrinsicHeight() == srcDimension) {
            // The secondary drawable is used as is only when it is already a bitmap of the exact
            // square size; otherwise it is drawn into its own new bitmap.
            drawable = secondaryDrawable;
        } else {
            copiedBitmap = Bitmap.createBitmap(srcDimension, srcDimension, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(copiedBitmap);
            secondaryDrawable.setBounds(0, 0, srcDimension, srcDimension);
            secondaryDrawable.draw(canvas);
            drawable = new BitmapDrawable(copiedBitmap);
        }

        LayerDrawable ld = new LayerDrawable(new Drawable[]{bitmapBackgroundDrawable, drawable, bitmapProgressDrawable});
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.secondaryProgress);
        ld.setId(2, android.R.id.progress);
        return ld;
    }

    /**
     * mutate gives the drawable its own state, so the color filter does not change other drawables
     * loaded from the same resource. A null mode falls back to DrawableTints.DEFAULT_MODE, and the
     * filter lookup runs under the DrawableTints class lock.
     */
    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable mutated = drawable.mutate();
        if (mode == null) {
            mode = DrawableTints.DEFAULT_MODE;
        }
        PorterDuffColorFilter filter;
        synchronized (DrawableTints.class) {
            filter = DrawableResources.getPorterDuffColorFilter(color, mode);
        }
        mutated.setColorFilter(filter);
    }

    /**
     * Returns the tint for a drawable resource id, or null when no branch matches. The id is
     * compared with fixed ids and then looked up in the app, network and detail arrays, which only
     * the kind-3 constructor fills; on another kind those casts throw ClassCastException.
     */
    @Nullable
    public ColorStateList resolveTint(@NonNull Context context, @DrawableRes int resId) {
        if (resId == 2131165204) {
            return ColorResources.getColorStateList(context, R.color.tint_edittext);
        } else if (resId == 2131165250) {
            return ColorResources.getColorStateList(context, R.color.tint_switch_track);
        } else if (resId != 2131165249) {
            if (resId == 2131165192) {
                return buildTintList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorButtonNormal));
            } else if (resId == 2131165186) {
                // A base color of 0 gives the normal state 0, while pressed and focused get the
                // highlight composited over 0.
                return buildTintList(context, 0);
            } else if (resId == 2131165191) {
                return buildTintList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorAccent));
            } else if (resId != 2131165245 && resId != 2131165246) {
                if (contains((int[]) app, resId)) {
                    return ThemeColors.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
                } else if (contains((int[]) network, resId)) {
                    return ColorResources.getColorStateList(context, R.color.tint_default);
                } else if (contains((int[]) detail, resId)) {
                    return ColorResources.getColorStateList(context, R.color.tint_btn_checkable);
                } else if (resId == 2131165242) {
                    return ColorResources.getColorStateList(context, R.color.tint_seek_thumb);
                } else {
                    return null;
                }
            } else {
                return ColorResources.getColorStateList(context, R.color.tint_spinner);
            }
        } else {
            // Three states in the order disabled, checked, default, so the catch-all empty set
            // comes last.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList themeColorStateList = ThemeColors.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful theme list supplies its own disabled and default colors; otherwise the
            // disabled color comes from getDisabledThemeAttrColor and the default is the plain
            // theme color.
            if (themeColorStateList != null && themeColorStateList.isStateful()) {
                states[0] = ThemeColors.DISABLED_STATE_SET;
                colors[0] = themeColorStateList.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = themeColorStateList.getDefaultColor();
            } else {
                states[0] = ThemeColors.DISABLED_STATE_SET;
                colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = ThemeColors.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            }

            return new ColorStateList(states, colors);
        }
    }

    /**
     * Linear scan that returns false for an empty array; a null array throws NullPointerException
     * when iterated.
     */
    public static boolean contains(int[] array, int value) {
        for (int id : array) {
            if (id == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs kind 4, whose constructor puts the asset name in detail. RuntimePlatform.current must
     * be a ContextPlatform or the cast throws; a null platform or context leaves no AssetManager,
     * which ends in IOException.
     */
    public InputStreamSource openListSource() throws IOException {
        ContextPlatform contextPlatform = (ContextPlatform) RuntimePlatform.current;
        AssetManager manager = null;
        Context context;
        if (contextPlatform != null) {
            context = contextPlatform.getApplicationContext();
        } else {
            context = null;
        }
        if (context != null) {
            manager = context.getAssets();
        }
        if (manager == null) {
            // Both paths throw IOException; a null Build.FINGERPRINT only selects the message
            // about unit tests without Robolectric.
            if (Build.FINGERPRINT == null) {
                throw new IOException("Platform applicationContext not initialized. Possibly running Android unit test without Robolectric. Android tests should run with Robolectric and call OkHttp.initialize before test");
            }
            throw new IOException("Platform applicationContext not initialized. Startup Initializer possibly disabled, call OkHttp.initialize before test.");
        }
        InputStream stream = manager.open((String) detail);
        // A fresh Timeout goes with each opened stream for the buffered reads in
        // loadListFromAssets.
        return new InputStreamSource(stream, new Timeout());
    }

    /**
     * Needs kind 2. Non-empty tags are copied into a new LinkedHashMap, keeping their order, so
     * editing the builder's tags leaves this request's map untouched; empty tags share
     * EmptyMaps.INSTANCE.
     */
    public RequestBuilder newBuilder() {
        RequestBuilder builder = new RequestBuilder(0);
        builder.url = (RequestUrl) device;
        builder.method = (String) app;
        builder.body = (RequestPayload) env;
        Map tags = (Map) network;
        builder.tags = !tags.isEmpty() ? new LinkedHashMap<>(tags) : EmptyMaps.INSTANCE;
        builder.headers = ((HeaderSet) user).newBuilder();
        return builder;
    }

    /**
     * Needs kind 4. The asset holds two length-prefixed blocks, each an int byte count followed by
     * that many bytes: first the list, then the exception list. Example: a count of 5 and 5 bytes,
     * then a count of 2 and 2 bytes, give a 5-byte list and a 2-byte exception list.
     */
    public void loadListFromAssets() throws IOException {
        // The finally below counts down the latch in app whether reading succeeds or fails, so
        // threads waiting on it are released either way; on failure user and env keep their old
        // values.
        try {
            BufferedSource source = Streams.buffer(openListSource());
            ByteString list;
            ByteString exceptionList;
            try {
                list = source.readByteString(source.readInt());
                exceptionList = source.readByteString(source.readInt());
            } catch (Throwable t) {
                // On a read failure the source is closed together with the failure, and the
                // failure is then rethrown.
                Streams.closeFinally(source, t);
                throw t;
            }
            source.close();
            // Both lists are assigned together under this object's lock, so a reader that also
            // locks this object sees both new values or neither.
            synchronized (this) {
                user = list;
                env = exceptionList;
            }
        } finally {
            ((CountDownLatch) app).countDown();
        }
    }

    @Override
    @NonNull
    public String toString() {
        // Kind 1 prints all six parts over several lines, kind 2 prints the request, and any other
        // kind falls back to Object's default text.
        switch (kind) {
            case 1:
                return "TrackerEvent{\n  trackerEventDevice=" + device + ", \n  trackerEventApp=" + app + ", \n  trackerEventUser=" + user + ", \n  trackerEventEnv=" + env + ", \n  trackerEventNetwork=" + network + ", \n  trackerEventDetail=" + detail + "\n}";
            case 2:
                {
                    Map tags = (Map) network;
                    StringBuilder builder = new StringBuilder(32);
                    builder.append("Request{method=");
                    builder.append(app);
                    builder.append(", url=");
                    builder.append(device);
                    HeaderSet headers = (HeaderSet) user;
                    // Headers are listed only when there is at least one. Values of headers that
                    // HeaderRules marks sensitive are masked with two block characters: Accept:
                    // text and Authorization: secret print as headers=[Accept:text,
                    // Authorization:██].
                    if (headers.size() != 0) {
                        builder.append(", headers=[");
                        Iterator iterator = headers.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            // index becomes negative only if the counter overflows past
                            // Integer.MAX_VALUE, and then throwIndexOverflow is called.
                            if (index < 0) {
                                CollectionUtils.throwIndexOverflow();
                            }
                            Pair header = (Pair) iterator.next();
                            String name = (String) header.first;
                            String value = (String) header.second;
                            if (index > 0) {
                                builder.append(", ");
                            }
                            builder.append(name);
                            builder.append(':');
                            if (HeaderRules.isSensitiveHeader(name)) {
                                value = "\u2588\u2588";
                            }
                            builder.append(value);
                            index++;
                        }
                        builder.append(']');
                    }
                    if (!tags.isEmpty()) {
                        builder.append(", tags=");
                        builder.append(tags);
                    }
                    return builder.append('}').toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * Kind 3 fills all six fields with int arrays of drawable ids, of which resolveTint reads app,
     * network and detail. Kind 4 sets a false flag, a latch with a count of one and the asset name
     * for loadListFromAssets. Every other kind becomes the event queue: a false flag, an empty
     * cache list, the BIZ encoder type and a single-thread executor, which runs queued tasks one
     * at a time in the order they were submitted.
     */
    public TrackerEvent(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                device = new int[]{2131165260, 2131165258, 2131165184};
                app = new int[]{2131165208, 2131165243, 2131165215, 2131165210, 2131165211, 2131165214, 2131165213};
                user = new int[]{2131165257, 2131165259, 2131165201, 2131165253, 2131165254, 2131165255, 2131165256};
                env = new int[]{2131165233, 2131165199, 2131165232};
                network = new int[]{2131165251, 2131165261};
                detail = new int[]{2131165187, 2131165193, 2131165188, 2131165194};
                return;
            case 4:
                device = new AtomicBoolean(false);
                app = new CountDownLatch(1);
                detail = "PublicSuffixDatabase.list";
                return;
            default:
                device = new AtomicBoolean(false);
                user = new ArrayList<>();
                env = TrackerEncoderType.BIZ;
                // Threads come from TrackerThreadFactory, so each carries the name
                // TrackerEncoder-biz.
                app = Executors.newSingleThreadExecutor(new TrackerThreadFactory());
                return;
        }
    }

    /**
     * Builds a kind-2 request from the builder: url is required, headers are built from the
     * builder's HeaderSetBuilder, and tags are converted by MapUtils.toMap.
     */
    public TrackerEvent(RequestBuilder requestBuilder) {
        kind = 2;
        RequestUrl url = (RequestUrl) requestBuilder.url;
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        device = url;
        app = (String) requestBuilder.method;
        HeaderSet headers = ((HeaderSetBuilder) requestBuilder.headers).build();
        this.user = headers;
        RequestPayload body = (RequestPayload) requestBuilder.body;
        env = body;
        network = MapUtils.toMap((Map) requestBuilder.tags);
        // A Connection header equal to upgrade, ignoring case, allows only a null body or one with
        // length 0. Example: a body of length 10 throws IllegalArgumentException, as does any
        // other non-zero length.
        if ("upgrade".equalsIgnoreCase(headers.get("Connection")) && body != null && body.contentLength() != 0L) {
            throw new IllegalArgumentException("expected a null or empty request body with 'Connection: upgrade'");
        }
    }
}

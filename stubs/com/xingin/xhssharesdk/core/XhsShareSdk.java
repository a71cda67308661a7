// Replacement for the XHS share SDK (com.xingin.xhssharesdk.core.XhsShareSdk), which no registry
// here serves: written from this project's callers, it shares with Android's own intents and keeps
// the pending share in SharedPreferences. The obfuscated names a_4, i, d, m, o, p and k are the
// ones the callers use.
package com.xingin.xhssharesdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResource;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

public final class XhsShareSdk {
    /** The XHS app's activity action that takes a shared note. */
    public static final String ACTION_SHARE_NOTE = "com.xingin.xhs.action.SHARE_NOTE";
    /** The preferences file and key of the pending share (MainActivity's prefsName and prefsKey). */
    public static final String PREFS_NAME = "xhs_share_sdk";
    public static final String PREFS_KEY = "pending_share";

    /** The share state: null until registerApp. */
    @Nullable
    public static ShareState a_4;
    /** The key registered last, sent with every share. */
    @Nullable
    public static String appKey;

    /** The pending share: the one sent to the XHS app and not yet reset. */
    public static final class ShareState {
        /** The share's id. */
        @Nullable public String i;
        /** The note's kind: "image" or "video". */
        @Nullable public String d;
        /** The note's title. */
        @Nullable public String m;
        /** The note's content. */
        @Nullable public String o;
        /** The shared files' paths, one a line. */
        @Nullable public String p;
        /** A share is pending. */
        public boolean k;
    }

    /** Keeps appKey for the shares that follow; the first call restores a saved pending share. */
    public static void registerApp(Context context, String appKey) {
        XhsShareSdk.appKey = appKey;
        if (a_4 != null) {
            return;
        }
        a_4 = new ShareState();
        String saved = prefs(context).getString(PREFS_KEY, null);
        if (saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                a_4.i = json.optString("id", null);
                a_4.d = json.optString("kind", null);
                a_4.m = json.optString("title", null);
                a_4.o = json.optString("content", null);
                a_4.p = json.optString("files", null);
                a_4.k = true;
            } catch (JSONException e) {
                prefs(context).edit().remove(PREFS_KEY).apply();
            }
        }
    }

    /** Sends the note to the XHS app's share activity and returns the share's id. */
    public static String shareNote(Context context, XhsNote note) {
        String id = UUID.randomUUID().toString();
        Intent intent = new Intent(ACTION_SHARE_NOTE)
                .setPackage(XhsShareSdkTools.XHS_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("shareId", id)
                .putExtra("appKey", appKey)
                .putExtra("title", note.title)
                .putExtra("content", note.content);
        ArrayList<String> files = new ArrayList<>();
        String kind;
        if (note.videoInfo != null) {
            kind = "video";
            XhsVideoInfo video = note.videoInfo;
            files.add(video.video.file.getPath());
            intent.putExtra("videoPath", video.video.file.getPath());
            if (video.cover != null) {
                files.add(video.cover.file.getPath());
                intent.putExtra("coverPath", video.cover.file.getPath());
            }
        } else {
            kind = "image";
            if (note.imageInfo != null) {
                for (XhsImageResource image : note.imageInfo.images) {
                    files.add(image.file.getPath());
                }
            }
            intent.putStringArrayListExtra("imagePaths", files);
        }
        if (a_4 == null) {
            a_4 = new ShareState();
        }
        a_4.i = id;
        a_4.d = kind;
        a_4.m = note.title;
        a_4.o = note.content;
        a_4.p = String.join("\n", files);
        a_4.k = true;
        try {
            String saved = new JSONObject().put("id", id).put("kind", kind).put("title", note.title)
                    .put("content", note.content).put("files", a_4.p).toString();
            prefs(context).edit().putString(PREFS_KEY, saved).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        context.startActivity(intent);
        return id;
    }

    /** Opens url in the XHS app. */
    public static void openUrlInXhs(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(XhsShareSdkTools.XHS_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

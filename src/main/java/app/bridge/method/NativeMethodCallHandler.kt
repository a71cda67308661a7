/*
 * Answers calls from Flutter on the platform side, and picks its set of supported method names
 * from the handlerId fixed at construction. Id 0 drives ForegroundTaskService through START, STOP
 * and UPDATE intents and handles battery-optimization requests; id 1 reports VPN or proxy use; id
 * 2 reports distribution and signing data; every other id talks to the share SDK. Each branch
 * reads arguments, touches Android or SDK APIs, and replies exactly once through success, error or
 * notImplemented. State shared with MainActivity covers the app key, the preferences name and key,
 * and the event sink.
 */
package app.bridge.method

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Proxy
import android.net.Uri
import android.os.Build
import android.os.PowerManager

import com.bxs.bxs_android.ForegroundTaskService
import com.bxs.bxs_android.MainActivity
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.other.VersionCheckResult
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.security.MessageDigest

/**
 * One instance serves one channel; the activity is both the Context for system calls and the owner
 * of the share SDK's app key and event callbacks.
 */
class NativeMethodCallHandler(
    val activity: MainActivity,
    val handlerId: Int
) : MethodChannel.MethodCallHandler {
    /**
     * Dispatches first on handlerId and then on call.method, so the same method name can mean
     * different things, or nothing, on different handlers.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The activity is used as the Context throughout, so system services, package data and
        // started activities all come from the activity rather than a separate application object.
        val ctx: Context = activity
        // Any id other than 0, 1 or 2, including negative ones, falls through to the share SDK
        // branch.
        when (handlerId) {
            0 -> {
                when (call.method) {
                    "startForegroundService" -> {
                        val taskId = call.argument<String>("taskId")
                        val title = call.argument<String>("title") ?: "备份任务"
                        val content = call.argument<String>("content") ?: "正在备份数据..."
                        // A missing timeout becomes 0 and is still sent, so the service always
                        // finds this extra.
                        val timeoutSeconds = call.argument<Int>("timeoutSeconds") ?: 0
                        val progress = call.argument<Int>("progress")
                        val status = call.argument<String>("status") ?: "running"
                        val taskType = call.argument<String>("taskType")
                        val source = call.argument<String>("source")
                        // Without a taskId nothing is started and Flutter gets false instead of an
                        // error, so callers must check the returned flag.
                        if (taskId != null) {
                            val intent = Intent(ctx, ForegroundTaskService::class.java).apply {
                                action = "com.bxs.bxs_android.action.START"
                                putExtra("taskId", taskId)
                                putExtra("title", title)
                                putExtra("content", content)
                                putExtra("timeoutSeconds", timeoutSeconds)
                                putExtra("status", status)
                                putExtra("taskType", taskType)
                                putExtra("source", source)
                                // Progress is attached only when it was supplied, which lets the
                                // service tell a missing value from a real 0.
                                if (progress != null) putExtra("progress", progress)
                            }
                            // From Android O onward the intent goes through H.a_2.s instead of
                            // startService; older releases use startService directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                H.a_2.s(ctx, intent)
                            } else {
                                ctx.startService(intent)
                            }
                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    }
                    "stopForegroundService" -> {
                        // Stopping needs only the taskId, because the service is expected to find
                        // the task by that id.
                        val taskId = call.argument<String>("taskId")
                        if (taskId != null) {
                            val intent = Intent(ctx, ForegroundTaskService::class.java).apply {
                                action = "com.bxs.bxs_android.action.STOP"
                                putExtra("taskId", taskId)
                            }
                            // The STOP intent is delivered through startService on every API
                            // level, unlike START.
                            ctx.startService(intent)
                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    }
                    "updateNotification" -> {
                        // Same argument handling as START, without the timeout, so an update
                        // resends the full notification text each time.
                        val taskId = call.argument<String>("taskId")
                        val title = call.argument<String>("title") ?: "备份任务"
                        val content = call.argument<String>("content") ?: "正在备份数据..."
                        val progress = call.argument<Int>("progress")
                        val status = call.argument<String>("status") ?: "running"
                        val taskType = call.argument<String>("taskType")
                        val source = call.argument<String>("source")
                        if (taskId != null) {
                            val intent = Intent(ctx, ForegroundTaskService::class.java).apply {
                                action = "com.bxs.bxs_android.action.UPDATE"
                                putExtra("taskId", taskId)
                                putExtra("title", title)
                                putExtra("content", content)
                                putExtra("status", status)
                                putExtra("taskType", taskType)
                                putExtra("source", source)
                                if (progress != null) putExtra("progress", progress)
                            }
                            // UPDATE also goes through plain startService and reuses the same
                            // service component.
                            ctx.startService(intent)
                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    }
                    "checkForegroundServicePermission" -> {
                        // Both permission calls answer true without checking or requesting
                        // anything.
                        result.success(true)
                    }
                    "requestForegroundServicePermission" -> {
                        result.success(true)
                    }
                    "requestIgnoreBatteryOptimizations" -> {
                        // Opens the system prompt aimed at this package alone; the "package:" URI
                        // names which app the exemption is for.
                        val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                            data = Uri.parse("package:${ctx.packageName}")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        ctx.startActivity(intent)
                        // True means only that the prompt was launched, not that the user allowed
                        // it; Flutter must ask isIgnoringBatteryOptimizations afterwards.
                        result.success(true)
                    }
                    "isIgnoringBatteryOptimizations" -> {
                        // Reports the current exemption state for this package name.
                        val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
                        result.success(powerManager.isIgnoringBatteryOptimizations(ctx.packageName))
                    }
                    else -> result.notImplemented()
                }
            }
            1 -> {
                when (call.method) {
                    "isProxyOrVpnEnabled" -> {
                        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        // With no active network the capabilities stay null and the VPN check
                        // below counts as false.
                        val net = cm.activeNetwork
                        val caps = if (net != null) cm.getNetworkCapabilities(net) else null
                        // A VPN on the active network settles the answer before any proxy setting
                        // is read.
                        val isVpn = caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
                        if (isVpn) {
                            result.success(true)
                        } else {
                            val httpProxyHost = System.getProperty("http.proxyHost")
                            val httpsProxyHost = System.getProperty("https.proxyHost")
                            // The system proxy is only consulted when no JVM proxy property is set
                            val hasProxy = if (httpProxyHost.isNullOrEmpty() && httpsProxyHost.isNullOrEmpty()) {
                                // A system proxy counts only with a non-empty host and a port
                                // above 0; for example, a host with port 0 yields false.
                                val systemProxyHost = Proxy.getHost(ctx)
                                val systemProxyPort = Proxy.getPort(ctx)
                                !systemProxyHost.isNullOrEmpty() && systemProxyPort > 0
                            } else {
                                true
                            }
                            result.success(hasProxy)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            // Only getDistributionInfo is served here; any other name gets notImplemented.
            2 -> {
                if (call.method == "getDistributionInfo") {
                    val pkgInfo = ctx.applicationContext.packageManager.getApplicationInfo(
                        ctx.packageName,
                        PackageManager.GET_META_DATA
                    )
                    // A missing, blank or whitespace-only channel entry in the manifest metadata
                    // becomes "android_direct"; a value like "  store  " is trimmed to "store".
                    val channelId = pkgInfo.metaData?.getString("com.bxs.android.CHANNEL_ID")
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }
                        ?: "android_direct"
                    // Any exception while reading or hashing signatures turns into a null
                    // signatureMd5 rather than a failed call.
                    val signatureMd5: String? = try {
                        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            val signingInfo = ctx.packageManager.getPackageInfo(
                                ctx.packageName,
                                PackageManager.GET_SIGNING_CERTIFICATES
                            ).signingInfo
                            if (signingInfo == null) null else {
                                // With several signers the current signer set is used; with one
                                // signer the rotation history is used instead.
                                if (signingInfo.hasMultipleSigners()) signingInfo.apkContentsSigners
                                else signingInfo.signingCertificateHistory
                            }
                        } else {
                            @Suppress("DEPRECATION")
                            ctx.packageManager.getPackageInfo(
                                ctx.packageName,
                                PackageManager.GET_SIGNATURES
                            ).signatures
                        } ?: emptyArray()
                        // Only the first certificate in the chosen array is hashed, so any further
                        // signers or past certificates are ignored.
                        val first = signatures.firstOrNull()
                        if (first != null) {
                            // Each of the 16 digest bytes becomes two lowercase hex digits, so the
                            // string is 32 characters; a byte of -1 formats as "ff".
                            val md5 = MessageDigest.getInstance("MD5").digest(first.toByteArray())
                            md5.joinToString("") { "%02x".format(it) }
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        null
                    }
                    // Replies with a flat map of strings; signatureMd5 is the only entry that may
                    // be null, and osVersion falls back to the SDK number.
                    result.success(
                        mapOf(
                            Pair("channelId", channelId),
                            Pair("packageName", ctx.packageName),
                            Pair("signatureMd5", signatureMd5),
                            Pair("deviceBrand", Build.BRAND),
                            Pair("deviceModel", Build.MODEL),
                            Pair("osVersion", Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString())
                        )
                    )
                } else {
                    result.notImplemented()
                }
            }
            else -> when (call.method) {
                "registerApp" -> {
                    // A blank or missing key falls back to activity.defaultAppKey; "  " trims to
                    // "" and so takes the default.
                    val trimmed = call.argument<String>("appKey")?.trim()
                    val appKey = trimmed?.takeIf { it.isNotEmpty() } ?: activity.defaultAppKey
                    activity.setAppKey(appKey)
                    result.success(true)
                }
                "resetShareState" -> {
                    try {
                        // Everything below runs only if XhsShareSdk.a_4 is non-null; otherwise no
                        // fields change, no event is sent, and the call still succeeds.
                        XhsShareSdk.a_4?.let { state ->
                            state.i = null
                            state.d = null
                            state.m = null
                            state.o = null
                            state.p = null
                            state.k = false
                            // Drops the stored entry under the activity's preferences name and
                            // key; apply writes it in the background.
                            ctx.applicationContext.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE)
                                .edit()
                                .remove(activity.prefsKey)
                                .apply()
                            // The outcome of a reset reaches Flutter as an event, not through the
                            // reply value.
                            activity.sendEvent(mapOf(Pair("type", "share_state_reset")))
                        }
                    } catch (t: Throwable) {
                        // Failures are caught and sent as an event, with the message falling back
                        // to a fixed text and the raw message kept under "throwable".
                        activity.sendEvent(mapOf(
                            Pair("type", "share_state_reset_error"),
                            Pair("errorMessage", t.message ?: "reset share state failed"),
                            Pair("throwable", t.message)
                        ))
                    }
                    // The reply is always true, whether the reset ran, was skipped or threw.
                    result.success(true)
                }
                "isXhsInstalled" -> {
                    result.success(XhsShareSdkTools.isXhsInstalled(ctx))
                }
                "getSdkVersion" -> {
                    result.success(XhsShareSdkTools.getSdkVersion())
                }
                "checkShareSupport" -> {
                    // The check result is flattened into a map; code, errorMessage and exception
                    // may be null when the SDK leaves them unset.
                    val versionCheckResult: VersionCheckResult = XhsShareSdkTools.isSupportShareNote(ctx)
                    result.success(
                        mapOf(
                            Pair("supported", versionCheckResult.isSupportShare()),
                            Pair("code", versionCheckResult.checkResultCode),
                            Pair("errorMessage", versionCheckResult.errorMessage),
                            Pair("exception", versionCheckResult.exception?.message)
                        )
                    )
                }
                "shareImages" -> {
                    // Non-string and blank entries are dropped without trimming; for example
                    // ["a.jpg", "", 5, null] leaves ["a.jpg"].
                    val paths = (call.argument<List<*>>("paths") ?: listOf<Any?>())
                        .mapNotNull { it as? String }
                        .filterNot { it.isBlank() }
                    // An empty list after filtering ends in an invalid_args error, and the SDK is
                    // not touched.
                    if (paths.isEmpty()) {
                        result.error("invalid_args", "paths is empty", null)
                    } else {
                        // The app key is set again before every share, so a key passed with the
                        // call replaces the registered one.
                        val trimmed = call.argument<String>("appKey")?.trim()
                        val appKey = trimmed?.takeIf { it.isNotEmpty() } ?: activity.defaultAppKey
                        activity.setAppKey(appKey)
                        result.success(
                            XhsShareSdk.shareNote(
                                ctx,
                                XhsNote()
                                    .setTitle(call.argument<String?>("title") ?: "")
                                    .setContent(call.argument<String?>("content") ?: "")
                                    .setImageInfo(XhsImageInfo(paths.map { MainActivity.toImageResource(it) }))
                            )
                        )
                    }
                }
                "shareVideo" -> {
                    // Only a non-blank, trimmed video path is accepted; anything else is rejected
                    // before the app key changes.
                    val videoPath = call.argument<String>("videoPath")?.trim()?.takeIf { it.isNotEmpty() }
                    if (videoPath == null) {
                        result.error("invalid_args", "videoPath is empty", null)
                    } else {
                        val trimmed = call.argument<String>("appKey")?.trim()
                        val appKey = trimmed?.takeIf { it.isNotEmpty() } ?: activity.defaultAppKey
                        activity.setAppKey(appKey)
                        // The cover is optional, and a blank cover counts as no cover.
                        val coverPath = call.argument<String>("coverPath")
                            ?.trim()
                            ?.takeIf { it.isNotEmpty() }
                        val videoResource = MainActivity.toVideoResource(videoPath)
                        // Without a cover the SDK gets the video alone; otherwise the cover goes
                        // in as an image resource built the same way as in shareImages.
                        val videoInfo = if (coverPath == null) {
                            XhsVideoInfo(videoResource)
                        } else {
                            XhsVideoInfo(videoResource, MainActivity.toImageResource(coverPath))
                        }
                        // The reply is whatever shareNote returns; a missing title or content is
                        // sent as an empty string.
                        result.success(
                            XhsShareSdk.shareNote(
                                ctx,
                                XhsNote()
                                    .setTitle(call.argument<String?>("title") ?: "")
                                    .setContent(call.argument<String?>("content") ?: "")
                                    .setVideoInfo(videoInfo)
                            )
                        )
                    }
                }
                "openUrlInXhs" -> {
                    // The URL is trimmed and must be non-empty; it is otherwise passed on
                    // unchanged.
                    val url = call.argument<String>("url")?.trim()?.takeIf { it.isNotEmpty() }
                    if (url == null) {
                        result.error("invalid_args", "url is empty", null)
                    } else {
                        val trimmed = call.argument<String>("appKey")?.trim()
                        val appKey = trimmed?.takeIf { it.isNotEmpty() } ?: activity.defaultAppKey
                        activity.setAppKey(appKey)
                        // The reply is true once this call returns, without any result from the
                        // SDK.
                        XhsShareSdk.openUrlInXhs(ctx, url)
                        result.success(true)
                    }
                }
                else -> result.notImplemented()
            }
        }
    }
}

package com.bxs.bxs_android

import android.os.Bundle

import app.bridge.method.NativeMethodCallHandler
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.sharedata.XhsImageResource
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResource

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import platform.ContextPlatform
import platform.RuntimePlatform

import java.io.File

/**
 * The app's one activity. It registers one method channel per handlerId, in the order of
 * [CHANNELS], and sets the platform that the carried suffix-list code reads.
 */
class MainActivity : FlutterActivity() {
    /** The XHS app key used when Dart sends none. */
    val defaultAppKey = "bxs_xhs_app_key"
    /** The preferences file and key where the XHS SDK keeps the pending share. */
    val prefsName = XhsShareSdk.PREFS_NAME
    val prefsKey = XhsShareSdk.PREFS_KEY
    private var shareChannel: MethodChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        RuntimePlatform.current = ContextPlatform(applicationContext)
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        CHANNELS.forEachIndexed { handlerId, name ->
            val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, name)
            channel.setMethodCallHandler(NativeMethodCallHandler(this, handlerId))
            if (handlerId == 3) shareChannel = channel
        }
    }

    fun setAppKey(appKey: String) {
        XhsShareSdk.registerApp(this, appKey)
    }

    /** Sends a sharing event to Dart on the share channel. */
    fun sendEvent(event: Map<String, Any?>) {
        shareChannel?.invokeMethod(SHARE_EVENT, event)
    }

    companion object {
        /** Channel names by handlerId: foreground task and battery, network, distribution, sharing. */
        val CHANNELS = listOf(
            "com.bxs.bxs_android/foreground_task",
            "com.bxs.bxs_android/network",
            "com.bxs.bxs_android/distribution",
            "com.bxs.bxs_android/xhs_share"
        )
        /** The method that carries sharing events to Dart. */
        const val SHARE_EVENT = "onShareEvent"

        fun toImageResource(path: String) = XhsImageResource(File(path))

        fun toVideoResource(path: String) = XhsVideoResource(File(path))
    }
}

package com.bxs.bxs_android

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric

/** Plays Dart's side: launches MainActivity, sends calls on its channels and keeps what it is sent. */
class DartSide {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val received = mutableListOf<MethodCall>()
    private val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger

    init {
        messenger.dartReceiver = BinaryMessenger.DartReceiver { _, call -> received.add(call) }
    }

    fun call(handlerId: Int, method: String, args: Map<String, Any?>? = null): Reply =
        Reply().also { messenger.send(MainActivity.CHANNELS[handlerId], MethodCall(method, args), it) }

    /** The reply to one call. */
    class Reply : MethodChannel.Result {
        var value: Any? = null
        var errorCode: String? = null
        var notImplemented = false

        override fun success(result: Any?) {
            value = result
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            this.errorCode = errorCode
        }

        override fun notImplemented() {
            notImplemented = true
        }

        override fun toString() = when {
            notImplemented -> "notImplemented"
            errorCode != null -> "error $errorCode"
            else -> "success $value"
        }
    }
}

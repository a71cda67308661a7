package com.bxs.bxs_android

import android.app.Notification
import headers.HeaderSetBuilder
import http.RequestUrl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import requests.RequestBuilder
import streams.ByteString
import tracker.TrackerEvent
import tracker.TrackerEventInput
import widget.DrawableResources
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's start (README): launches MainActivity, plays Dart's side on each channel and prints the
 * replies, then calls the carried tracker code once each as the app would. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val dart = DartSide()
        val app = shadowOf(dart.activity.application)
        fun send(handlerId: Int, method: String, args: Map<String, Any?>? = null) =
            println("${MainActivity.CHANNELS[handlerId]} $method -> ${dart.call(handlerId, method, args)}")

        send(0, "startForegroundService", mapOf("taskId" to "backup-1", "progress" to 10))
        // The device would start the service with the intent the app sent.
        val service = Robolectric.buildService(ForegroundTaskService::class.java, app.nextStartedService).create().startCommand(0, 1).get()
        val shown = shadowOf(service).lastForegroundNotification.extras
        println("  notification: ${shown.get(Notification.EXTRA_TITLE)} / ${shown.get(Notification.EXTRA_TEXT)} / ${shown.get(Notification.EXTRA_PROGRESS)}%")
        send(0, "updateNotification", mapOf("taskId" to "backup-1", "progress" to 80))
        send(0, "stopForegroundService", mapOf("taskId" to "backup-1"))
        send(0, "isIgnoringBatteryOptimizations")
        send(1, "isProxyOrVpnEnabled")
        send(2, "getDistributionInfo")
        send(3, "isXhsInstalled")
        send(3, "checkShareSupport")
        send(3, "shareImages", mapOf("paths" to listOf("/sdcard/DCIM/a.jpg"), "title" to "Hello"))
        println("  started: ${app.nextStartedActivity}")
        send(3, "resetShareState")
        println("  Dart received: ${dart.received.map { "${it.method} ${it.arguments}" }}")

        val queue = TrackerEvent.getInstance()
        for (n in 1..2) queue.addToCache2(TrackerEventInput().apply { customKind = "open"; data = hashMapOf("screen" to n) })
        (queue.device as AtomicBoolean).set(true)
        queue.flushCache()
        (queue.app as ExecutorService).run { shutdown(); awaitTermination(5, TimeUnit.SECONDS) }

        val request = RequestBuilder(0).apply {
            url = RequestUrl("https://example.com/upload")
            (headers as HeaderSetBuilder).add("Authorization", "Bearer token").add("Accept", "*/*")
        }
        println(TrackerEvent(request))
        println("tint of 2131165204: ${TrackerEvent(3).resolveTint(dart.activity, 2131165204)}")
        println("layers: ${TrackerEvent.buildLayerDrawable(DrawableResources(), dart.activity, android.R.dimen.app_icon_size).numberOfLayers}")
        val suffixes = TrackerEvent(4).apply { loadListFromAssets() }
        println("suffix rules: ${(suffixes.user as ByteString).utf8().lines()}, exceptions: ${(suffixes.env as ByteString).utf8().lines()}")
    }
}

/*
 * Checks a server-supplied version against the running app's version and offers a forced or
 * optional APK update through a confirm dialog. When the user confirms, a previously downloaded
 * APK for the same URL is installed directly if it is still valid. Otherwise the APK is downloaded
 * into a temporary file while a notification is kept up to date through a main-thread Handler, and
 * then the file is renamed and installed. The `progress` field is shared state: the download
 * callback writes it and the handler reads it.
 */
package com.jaltavo.timewheel.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.FileProvider
import android.support.v7.app.m
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast

import com.jaltavo.timewheel.App
import com.jaltavo.timewheel.MainActivity
import com.jaltavo.timewheel.R
import com.jaltavo.timewheel.data.StartData
import com.jaltavo.timewheel.http.HttpRequest
import com.jaltavo.timewheel.http.fileload.FileDownloadCallback

import java.io.File
import java.security.NoSuchAlgorithmException

class UpdateManager(private val context: Context) {

    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    private var progress: Int = 0
    private var dialog: UpdateDialog? = null


    /**
     * Messages are dispatched by `what`. 1 reposts notification id 10, which is the id that
     * showNotification posts and that the download callbacks cancel. 2 refreshes the progress
     * dialog if one is set.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                1 -> {
                    if (progress > 0) {
                        notification!!.tickerText = "正在下载"
                    }
                    notificationManager!!.notify(10, notification)
                }
                2 -> {
                    dialog?.let {
                        it.setText("下载进度 $progress%")
                        it.setProgress(progress)
                        it.show()
                    }
                }
            }
        }
    }


    /**
     * Posts notification id 10 with a custom RemoteViews layout, and tapping it opens
     * MainActivity. It must run before any `what == 1` message, because the handler dereferences
     * `notification` and `notificationManager` with `!!`.
     */
    private fun showNotification() {
        val intent = Intent(context, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notification = m.a_2(context)
            .a(R.mipmap.ic_launcher)
            .a("开始下载").a()
        notification!!.contentView = RemoteViews(context.packageName, R.layout.upload)
        notification!!.contentIntent = pendingIntent
        notificationManager!!.notify(10, notification)
    }

    /**
     * Goes through the handler so that notification and dialog updates run on the handler's
     * looper, not on the download callback's thread.
     */
    private fun sendMessage(what: Int) {
        val message = Message()
        message.what = what
        handler.sendMessage(message)
    }


    private fun installApk(context: Context, file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installUsingFileProvider(context, file)
        } else {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            context.startActivity(intent)
        }
    }

    private fun showUpdateDialog(context: Context, updateUrl: String, updateContent: String, version: String, isForceUpdate: Boolean) {
        var name = ""
        try {
            // Naming the APK after the MD5 of its URL maps the same download URL to the same file,
            // so an earlier complete download can be found and reused.
            name = Md5Utils.md5(updateUrl) + ".apk"
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        val saveFileName = App.getInstance().getExternalFilesDir("")!!.absolutePath + AppConfig.StoragePaths.apkDir + name
        // The timestamped `.download` name keeps a partial download from ever occupying the final
        // `.apk` path, which is only filled by the rename in onDone.
        val tempSaveFileName = App.getInstance().getExternalFilesDir("")!!.absolutePath + AppConfig.StoragePaths.apkDir + System.currentTimeMillis() + ".download"

        val file = File(saveFileName)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }

        val title = "发现新版本 $version"

        val confirmDialog: DialogUtils.ConfirmDialog
        val positiveBtn: Button
        // The forced dialog wires its single action to `cancelButton`, and no dismiss listener is
        // attached, so the user has no in-dialog way to skip the update.
        if (isForceUpdate) {
            confirmDialog = DialogUtils.createForceUpdateDialog(context, title, updateContent, "现在更新")
            positiveBtn = confirmDialog.cancelButton
        } else {
            confirmDialog = DialogUtils.createUpdateDialog(context, title, updateContent, "稍后再说", "立即更新")
            confirmDialog.cancelButton.setOnClickListener (DismissClickListener(confirmDialog))
            positiveBtn = confirmDialog.confirmButton
        }
        positiveBtn.setOnClickListener {
            if (file.exists()) {
                // A cached file is installed only if ApkUtils accepts it. Otherwise the code falls
                // through and downloads it again.
                if (ApkUtils.isValidApk(it.context, file.path)) {
                    installApk(context, file)
                    confirmDialog.dismiss()
                    return@setOnClickListener
                }
            }
            showNotification()

            val tempFile = File(tempSaveFileName)
            HttpRequest.download(updateUrl, tempFile, object : FileDownloadCallback() {
                override fun onStart() {
                    super.onStart()
                }

                override fun onProgress(progress: Int, speed: Long) { //进度发生变化
                    super.onProgress(progress, speed)
                    if (progress - this@UpdateManager.progress > 20) {
                        sendMessage(1)
                        this@UpdateManager.progress = progress
                    }
                }

                override fun onFailure() {
                    super.onFailure()
                    // Pending refreshes are removed first so that a queued `what == 1` message
                    // cannot repost the notification after it is cancelled.
                    handler.removeMessages(1)
                    notificationManager!!.cancel(10)
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                    Toast.makeText(context, "下载失败,请重试", Toast.LENGTH_SHORT).show()
                }

                override fun onDone() {
                    super.onDone()
                    handler.removeMessages(1)
                    notificationManager!!.cancel(10)
                    // Installation starts only after the finished temp file has taken the final
                    // name. If the rename fails, the temp file is removed and the user is told the
                    // download failed.
                    if (tempFile.renameTo(file)) {
                        tempFile.delete()
                        installApk(context, file)
                    } else {
                        tempFile.delete()
                        Toast.makeText(context, "下载失败,请重试", Toast.LENGTH_SHORT).show()
                    }
                }

            })
            confirmDialog.dismiss()
        }
        // Only optional updates can be dismissed by tapping outside the dialog.
        confirmDialog.setCanceledOnTouchOutside(!isForceUpdate)
        confirmDialog.show()
    }

    private fun installUsingFileProvider(context: Context, file: File) {
        // The authority is the app package name plus ".fileprovider", which has to match the
        // FileProvider authority the app declares.
        val uri = FileProvider.getUriForFile(context, App.getInstance().packageName + ".fileprovider", file)
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // Read and write URI permission is granted to every activity that can handle the install
        // intent, in addition to the flag on the intent itself.
        val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }


    /**
     * A version newer than `lowVerCode` means the installed app is below the minimum, so the
     * forced dialog is shown and true is returned. Otherwise an optional dialog is shown when
     * `verCode` is newer, and false is returned either way. Null data returns false.
     */
    fun checkUpdate(data: StartData?): Boolean {
        if (data == null) return false
        if (isNewerVersion(data.update.lowVerCode)) {
            showUpdateDialog(context, data.update.downUrl, data.update.lowMsg, data.update.verCode, true)
            return true
        }
        if (isNewerVersion(data.update.verCode)) {
            showUpdateDialog(context, data.update.downUrl, data.update.verMsg, data.update.verCode, false)
        }
        return false
    }



    // 自定义对话框
    internal inner class UpdateDialog : Dialog(context) {
        /**
         * These views stay null until onCreate runs, so setProgress and setText may be called only
         * after the dialog has been created.
         */
        private var textView: TextView? = null
        private var imageView: ImageView? = null
        private var progressBar: ProgressBar? = null

        @SuppressLint("InflateParams")
        override fun onCreate(savedInstanceState: Bundle) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.update_dialog)
            initViews()
        }

        private fun initViews() {
            imageView = findViewById<ImageView>(R.id.content_view_image)
            val icon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
            imageView!!.setImageBitmap(icon)
            textView = findViewById<TextView>(R.id.content_view_text1)
            progressBar = findViewById<ProgressBar>(R.id.content_view_progress)
            // The maximum is 100 so that the percentage value from the download callback can be
            // passed straight through.
            progressBar!!.max = 100
        }

        fun setProgress(pro: Int) {
            progressBar!!.progress = pro
        }

        fun setText(txt: String) {
            textView!!.text = txt
        }
    }

    private class DismissClickListener(private val dialog: DialogUtils.ConfirmDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }


    companion object {
        /**
         * Compares up to three dot-separated parts numerically: the major part first, then minor,
         * then patch, and any further parts are ignored. A leading "v" or "V" is stripped from the
         * first part only. For example, app "v1.2.3" against "1.2.10" gives 1 == 1 and 2 == 2,
         * then 3 < 10, so the result is true. Returns false when the app version is unknown.
         */
        fun isNewerVersion(newVersion: String): Boolean {
            val appVersion = AppConfig.ServerConfig.appVersion ?: return false
            // `dropLastWhile` removes the empty strings that a trailing dot would leave, so "1.2."
            // splits into two parts.
            val appVersionArr = appVersion.toLowerCase().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val newVersionArr = newVersion.toLowerCase().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val p1 = StringUtils.parseIntOrZero(appVersionArr[0].replace("v", ""))
            val p2 = StringUtils.parseIntOrZero(newVersionArr[0].replace("v", ""))

            return if (p1 < p2) {
                true
            } else if (p1 == p2 && StringUtils.parseIntOrZero(appVersionArr.getOrNull(1)) < StringUtils.parseIntOrZero(newVersionArr.getOrNull(1))) {
                true
            } else {
                p1 == p2 && StringUtils.parseIntOrZero(appVersionArr.getOrNull(1)) == StringUtils.parseIntOrZero(newVersionArr.getOrNull(1)) && StringUtils.parseIntOrZero(appVersionArr.getOrNull(2)) < StringUtils.parseIntOrZero(newVersionArr.getOrNull(2))
            }
        }
    }

}

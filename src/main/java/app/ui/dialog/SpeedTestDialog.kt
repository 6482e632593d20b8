/*
 * Runs a network speed test against two regions and shows a latency line and a speed line for
 * each. Each region's node address comes from manifest meta-data, falling back to a default host.
 * startSpeedTest runs the tester on a background thread. Its callbacks post Messages (arg1 region
 * index, arg2 row) to a Handler, and handleMessage writes the text into the matching TextView on
 * the handler's thread. The exam button warns first when not on Wi-Fi. Dismissing interrupts the
 * thread, drops pending messages and clears started.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import app.common.DialogHelper
import app.env.ChannelInfo
import app.util.NetworkUtil
import app.util.StringUtils
import com.solterix.spring.beta.biz.view.CvDrawableText
import com.solterix.ypfree.R
import net.valroza.speedtest.SpeedTester

@SuppressLint("StringFormatInvalid")
class SpeedTestDialog(context: Context, private val clickListener: View.OnClickListener) : BaseDialog(context), SpeedTester.Callback, Handler.Callback {
    private val regions: SpeedTester = SpeedTester(SpeedTester.NodeEntry(context.getString(R.string.string_exception_speed_test_region_north), node("YP_SPEEDTEST_NORTH", "node-north.speedtest.example")),
            SpeedTester.NodeEntry(context.getString(R.string.string_exception_speed_test_region_east), node("YP_SPEEDTEST_EAST", "node-east.speedtest.example")))

    /** A node's address: the manifest meta-data of that name when set, else the given host. */
    private fun node(setting: String, host: String): String =
            ChannelInfo.getMetaValue(setting).takeUnless { it.isNullOrEmpty() } ?: host
    private var speedThread: Thread? = null
    /**
     * Index 0 and 1 of a callback select t1/t2 here for latency and t21/t22 in secondViews for
     * speed.
     */
    private var firstViews: java.util.ArrayList<TextView>? = null
    private var secondViews: java.util.ArrayList<TextView>? = null
    private var handler: Handler? = null
    private var examButton: CvDrawableText? = null
    /**
     * Blocks a second startSpeedTest while a run is in progress; onFinished and dismiss clear it.
     */
    private var started = false
    private var deviceView: View? = null

    /**
     * Posts through the handler so the flag reset and button relabel run on the handler's thread,
     * whatever thread calls this.
     */
    override fun onFinished() {
        handler?.post(object : Runnable {
            override fun run() {
                started = false
                examButton?.setText(R.string.string_hint_speed_test_restart)
            }
        })
    }

    /**
     * The speed is truncated to a long before formatting, e.g. 1234.9 becomes 1234; arg2 = 1
     * targets the speed row.
     */
    override fun onSpeed(index: Int, host: String?, speed: Float) {
        val msg = createMessage()
        msg.obj = context.getString(R.string.string_hint_speed_test_speed, host, StringUtils.formatSpeed(speed.toLong()))
        msg.arg1 = index
        msg.arg2 = 1
        msg.sendToTarget()
    }

    override fun onLatency(index: Int, host: String?, latency: Float) {
        val msg = createMessage()
        // Latency is shown with Float.toString, so 35 ms appears as "35.0".
        msg.obj = context.getString(R.string.string_hint_speed_test_lag, host, latency.toString())
        msg.arg1 = index
        msg.arg2 = 0
        msg.sendToTarget()
    }

    override fun onPingStart(index: Int, host: String?) {
        val msg = createMessage()
        msg.obj = context.getString(R.string.string_hint_speed_test_lag_checking, host)
        msg.arg1 = index
        msg.arg2 = 0
        msg.sendToTarget()
    }

    override fun dismiss() {
        // Removing every pending callback also drops a queued onFinished post, which is why
        // started is reset here directly.
        speedThread?.interrupt()
        handler?.removeCallbacksAndMessages(null)
        started = false
        super.dismiss()
    }

    override fun onSpeedFail(index: Int, host: String?) {
        val msg = createMessage()
        msg.obj = context.getString(R.string.string_hint_speed_test_speed_failed, host)
        msg.arg1 = index
        msg.arg2 = 1
        msg.sendToTarget()
    }

    /**
     * A failed ping also reports the speed as failed, so both rows for that region show a failure.
     */
    override fun onPingFail(index: Int, host: String?) {
        val msg = createMessage()
        msg.obj = context.getString(R.string.string_hint_speed_test_lag_failed, host)
        msg.arg1 = index
        msg.arg2 = 0
        msg.sendToTarget()
        onSpeedFail(index, host)
    }

    override fun onSpeedStart(index: Int, host: String?) {
        val msg = createMessage()
        msg.obj = context.getString(R.string.string_hint_speed_test_speed_checking, host)
        msg.arg1 = index
        msg.arg2 = 1
        msg.sendToTarget()
    }

    private fun createMessage(): Message {
        // Takes a pooled Message already targeted at handler, so sendToTarget delivers it to
        // handleMessage.
        return handler!!.obtainMessage()
    }

    @SuppressLint("SetTextI18n")
    override fun handleMessage(msg: Message?): Boolean {
        // Null or non-string messages are ignored; every message is reported as handled by
        // returning true.
        if (msg != null && msg.obj is String) {
            val index = msg.arg1
            val type = msg.arg2
            // The bounds check uses firstViews for both rows; bindViews gives both lists two
            // entries.
            if (!StringUtils.isOutOfRange(firstViews, index)) {
                // arg2: 0 = latency row, 1 = speed row
                when (type) {
                    0 -> firstViews!![index].text = msg.obj.toString()
                    1 -> secondViews!![index].text = msg.obj.toString()
                    else -> {
                    }
                }
                // Each shown line is also printed to standard output with a SPEEDTEST# prefix.
                val value = "SPEEDTEST#: " + msg.obj
                println(value)
            }
        }
        return true
    }

    override fun onInitViews() {
        bindViews()
        handler = Handler(this)
    }

    fun startSpeedTest() {
        if (started) return
        started = true
        // Only interrupts an earlier thread that is still marked as running; started being false
        // means the last run finished or was dismissed.
        if (speedThread != null && !speedThread!!.isInterrupted) {
            speedThread!!.interrupt()
        }
        // Both rows go back to the waiting text so results from an earlier run are not left on
        // screen.
        if (!StringUtils.isEmpty(firstViews)) {
            for (v in firstViews!!) {
                v.text = context.getString(R.string.string_hint_speed_test_waiting)
            }
        }
        if (!StringUtils.isEmpty(secondViews)) {
            for (v in secondViews!!) {
                v.text = context.getString(R.string.string_hint_speed_test_waiting)
            }
        }
        // regions.run blocks this thread and reports through this dialog's callbacks; an
        // InterruptedException thrown out of it ends the thread quietly.
        speedThread = Thread(Runnable {
            try {
                regions.run(this@SpeedTestDialog)
            } catch (e: InterruptedException) {
            }
        }).also { it.start() }
    }

    private fun bindViews() {
        firstViews = ArrayList<TextView>().also {
            it.add(findViewById(R.id.t1))
            it.add(findViewById(R.id.t2))
        }
        secondViews = ArrayList<TextView>().also {
            it.add(findViewById(R.id.t21))
            it.add(findViewById(R.id.t22))
        }
        examButton = findViewById(R.id.exam)
        examButton?.setOnClickListener { onExamClicked() }
        deviceView = findViewById(R.id.device)
        // Closes this dialog before forwarding the click to the listener given to the constructor.
        deviceView?.setOnClickListener {
            dismiss()
            clickListener.onClick(it)
        }
        findViewById<View>(R.id.button_close).setOnClickListener { dismiss() }
    }

    @SuppressLint("SetTextI18n")
    fun onExamClicked() {
        // Off Wi-Fi, asks first: continue starts the test, and cancel closes both the prompt and
        // this dialog.
        if (!NetworkUtil.isWifi(context)) {
            val builder = DialogHelper.createAlertDialogBuilder(context)
            builder.setPositiveButton(context.getString(R.string.string_dialog_button_go_on), object : DialogInterface.OnClickListener {
                override fun onClick(dg: DialogInterface, which: Int) {
                    dg.dismiss()
                    startSpeedTest()
                }
            })
            builder.setNegativeButton(context.getString(R.string.string_dialog_button_cancel), object : DialogInterface.OnClickListener {
                override fun onClick(dg: DialogInterface, which: Int) {
                    dg.dismiss()
                    dismiss()
                }
            })
            builder.setMessage(context.getString(R.string.string_dialog_msg_speed_test_using_wifi))
            builder.setTitle(context.getString(R.string.string_dialog_title_hint))
            builder.show()
            return
        }
        startSpeedTest()
    }

    override fun getLayoutId(): Int {
        return R.layout.dg_speed_test
    }

}

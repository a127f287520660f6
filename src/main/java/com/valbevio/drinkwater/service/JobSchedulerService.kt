/*
 * A job service that plays an alarm each time it starts and finishes the job through a handler.
 * onStartJob posts its JobParameters to the handler. On API 24+ the handler schedules the next
 * one-shot job through JobSchedulerUtil and finishes with wantsReschedule true. On older versions
 * it finishes with false. A companion flag records whether a job is running: it is set on start
 * and cleared on stop or destroy. JobSchedulerUtil reads this flag to cancel the running job
 * before scheduling a new one.
 */
package com.valbevio.drinkwater.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import android.os.Handler
import android.os.Message
import com.valbevio.drinkwater.model.RemindModel
import com.valbevio.drinkwater.utils.AlarmTools
import com.valbevio.drinkwater.utils.DateUtil
import com.valbevio.drinkwater.utils.LogUtils
import com.valbevio.drinkwater.utils.SoundPlayUtils
import java.util.Date

class JobSchedulerService : JobService() {
    /**
     * Created with only a callback, this handler uses the looper of the thread that constructs the
     * service.
     */
    private var mHandler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // job执行结束，调用jobFinished，方法里面传入的第二个参数wantsReschedule参数的意思是是否要在约定的时间间隔后继续调用onStartJob方法，true表示继续调用onStartJob方法，false表示不再调用onStartJob方法
            if (Build.VERSION.SDK_INT >= 24) {
                // Android 7.0+ 上重新调度任务
                JobSchedulerUtil.getJobSchedulerInstance(this@JobSchedulerService).startJobScheduler()
                jobFinished(msg.obj as JobParameters, true)
            } else {
                jobFinished(msg.obj as JobParameters, false)
            }
            return true
        }
    })

    override fun onStartJob(params: JobParameters): Boolean {
        // Set back to false when the job is stopped or the service is destroyed.
        jobServiceHave = true
        val message = Message()
        message.obj = params
        message.what = JOB_TASK
        // jobFinished runs later, on the handler's looper, rather than inside this callback.
        mHandler.sendMessage(message)
        startAlarm()

        // Returning true tells the system the work continues after this method returns, so only
        // the handler's jobFinished call ends the job.
        return true
    }


    fun startAlarm() {
        LogUtils.d("startAlarm => ")
        val date = Date()
        // Sets the reminder time one second (1000 ms) ahead of now.
        date.time = date.time + 1000
        val model = RemindModel()
        model.nextTime = DateUtil.formatTime(date)
        AlarmTools.sendNotification(this, model)
        SoundPlayUtils.play(0)
    }


    /**
     * 当系统收到取消请求时调用，比如，当前的条件不再满足执行job任务的要求
     *
     * @param params job唯一标志
     * @return 返回true的话表示我们已经处理了任务，找个时间进行调用重启job，false表示我们不会重新启动job
     */
    override fun onStopJob(params: JobParameters): Boolean {
        // Drops a queued finish message so that jobFinished is not called for a job that has
        // already been stopped.
        mHandler.removeMessages(JOB_TASK)
        jobServiceHave = false

        return false
    }

    override fun onDestroy() {
        jobServiceHave = false
        super.onDestroy()
    }

    companion object {
        private var JOB_TASK = 10001
        private var jobServiceHave = false

        fun isJobServiceAlive(): Boolean {
            return jobServiceHave
        }
    }
}

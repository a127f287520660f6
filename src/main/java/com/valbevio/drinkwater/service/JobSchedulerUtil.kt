/*
 * A lazily created singleton around the system JobScheduler that schedules JobSchedulerService
 * under the fixed job id 1. On API 24+ each schedule is a single job with a 15-minute minimum
 * latency, and the service schedules the next one when it finishes. Earlier versions get a
 * periodic job every 5 seconds instead. Every job requires charging.
 */
package com.valbevio.drinkwater.service

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build

@SuppressLint("NewApi")
class JobSchedulerUtil private constructor(ctxt: Context) {

    private var mJobScheduler: JobScheduler

    init {
        mContext = ctxt
        mJobScheduler = ctxt.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

    /**
     * 启动任务
     */
    fun startJobScheduler() {
        if (JobSchedulerService.isJobServiceAlive()) {
            // Cancels the running job with the same id before a replacement is scheduled.
            stopJobScheduler()
        }

        val jobId = JOB_ID
        val builder = JobInfo.Builder(jobId, ComponentName(mContext!!, JobSchedulerService::class.java))
        if (Build.VERSION.SDK_INT >= 24) {
            // 设置延时时间
            builder.setMinimumLatency((15 * 60 * 1000).toLong()) // 默认15分钟执行一次
        } else {
            builder.setPeriodic(5 * 1000.toLong())
        }
        builder.setRequiresCharging(true) // 当插入充电器，执行该任务

        val info = builder.build()
        mJobScheduler.schedule(info)
    }

    /**
     * 取消任务
     */
    fun stopJobScheduler() {
        if (Build.VERSION.SDK_INT >= 21) {
            mJobScheduler.cancel(JOB_ID)
        }
    }

    companion object {
        private var mJobUtil: JobSchedulerUtil? = null
        private var JOB_ID = 1
        private lateinit var mContext: Context

        fun getJobSchedulerInstance(ctxt: Context): JobSchedulerUtil {
            if (mJobUtil == null) {
                // Only the context from the first call is kept, and later calls reuse it.
                mJobUtil = JobSchedulerUtil(ctxt)
            }
            return mJobUtil as JobSchedulerUtil
        }
    }
}

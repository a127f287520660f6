/*
 * Wraps one call to IWearableService as a request with a lazily assigned, process-wide id. perform
 * runs executeFn and stores the result. If the call throws, it stores a failure that failFn builds
 * with Status(8). complete then hands the ResultHolder either that stored result or a failure.
 * Results are delivered through a ResultHolder tied to the given looper. Equality and hashing
 * depend only on requestId.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.os.Looper
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Result
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.ResultHolder
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

@Suppress("UNCHECKED_CAST", "LeakingThis")
internal class WearableRequest<R : Result>(private val looper: Looper,
                  private val executeFn: (Context, Int, IWearableService) -> R,
                  private val failFn: (Int, Status) -> R,
                  val ack: Boolean) {

    /**
     * Set only by perform, so calling complete with a success status before perform makes this
     * notNull delegate throw.
     */
    private var resultReal: Result by Delegates.notNull()

    private companion object {
        val idCounter = AtomicInteger(0)
    }

    /**
     * The id is taken from the shared counter on first read, so the first request read gets 1, the
     * next 2, and so on.
     */
    private val requestIdLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED){ idCounter.incrementAndGet() }
    val  requestId : Int by requestIdLazy

    val core = object : ResultHolder<R>(looper) {
        override fun createFailedResult(status: Status): R {
            // Failures created by the holder are built by failFn, so they carry this request's id.
            return failFn(requestId, status)
        }

    }


    // 成功的结果
    fun deliverResult(result : R) {
        core.setResult(result)
    }

    fun fail(status : Status) {
        core.setFailure(status)
    }

    fun complete(status : Status) {
        if(status.isSuccess) {
            deliverResult(resultReal as R)
        } else {
            fail(status)
        }
    }

    fun perform(context: Context, service: IWearableService) : R {
        resultReal = try {
            executeFn(context, requestId, service)
        } catch (e: Exception) {
            failFn(requestId, Status(8, e.message))
        }
        return resultReal as R
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }
        if(javaClass != other?.javaClass) {
            return false
        }
        if(requestId != (other as WearableRequest<*>).requestId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return requestId.hashCode()
    }
}

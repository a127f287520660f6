/*
 * Handles messages from WearableApiManager on the supplied looper, choosing the action by
 * msg.what. A what of 0 logs and starts a reconnect through TaskExecutor. Any other value is taken
 * as a pending request id: that request is completed with Status(3015), and the manager's listener
 * is registered again with the service if one is connected.
 */
package com.heytap.wearable.oms.internal

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.TaskExecutor

internal class ApiManagerHandler constructor(private val manager: WearableApiManager, looper: Looper): Handler(looper) {

    override fun handleMessage(msg: Message) {
        if(msg.what != 0) {
            // Removing the entry means that a later message with the same id finds null and
            // completes nothing a second time.
            val request = manager.requests.remove(msg.what)
            request?.complete(Status(3015))
            val service = manager.service
            if (service != null) {
                try {
                    service.addListener(manager.context.packageName, manager.listener)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        } else {
            Logger.log("WearableApiManager", "start reconnect")
            TaskExecutor.execute { manager.connect() }
        }
    }
}

/*
 * Links the phone app with its watch app over Huawei Wear Engine: it finds a connected bonded
 * watch, checks the device-manager permission, packs the user's reminders, today's total and
 * today's drinks into JSON, and sends it in framed chunks. Incoming watch messages are reassembled
 * from framed chunks or read as single commands or drinks, then written to the database. Every
 * public entry point funnels through startDataSync or sendOrder, and the isDataSyncing flag lets
 * one job run at a time while later requests wait in orderQueue. init must run first, since the
 * handler, context, database, P2P client and receiver are all set up there and used everywhere
 * else.
 */
package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.monitor.MonitorItem;
import com.huawei.wearengine.monitor.MonitorListener;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.dialog.WatchConnectDialog;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class HuaWeiWatchUtils {

    /**
     * Created lazily on the first permission check and reused afterwards.
     */
    private static AuthClient mAuthClient;

    /**
     * Requests that arrive while a job is running wait here; resetDataSynState starts one per
     * finished job, and resetAndClearQueue drops them all.
     */
    public static Queue<WatchUtils.ORDER> orderQueue = new LinkedList<>();
    /**
     * The first bonded device that reported itself connected in the latest startSendMsg scan;
     * sendMsg and the monitor listener both target it.
     */
    private static Device checkedDevice = null;
    private static P2pClient p2pClient = null;
    /**
     * Maximum chunk length in chars, not bytes; each chunk is UTF-8 encoded when sent, so
     * multi-byte text yields larger payloads.
     */
    public static final int DATA_MAX = 1000;
    /**
     * True from the moment a sync or order claims the link until a reset; guarded by the class
     * lock in startDataSync and sendOrder.
     */
    private static boolean isDataSyncing = false;
    private static Context mContext;
    /**
     * True while the receiver is between a start-marked chunk and its end-marked chunk.
     */
    private static boolean isDataReceving = false;
    /**
     * Accumulates chunk text of the message being received; cleared after each complete message is
     * handed to dealDevData.
     */
    private static String mRevData = "";
    private static Receiver mReceiver;
    private static Database mDatabase;
    private static DeviceClient mDeviceClient;
    /**
     * Delay before the next startSendMsg scans for devices, and twice the delay before it pings;
     * set to 3000 when the ping reports the watch app offline, otherwise 0.
     */
    private static int mDelayMillSec = 0;
    private static Handler mHandler;
    private static boolean bSendAfterCheckAppOnline = false;
    private static ProgressDialog mProgressDialog;
    /**
     * Kept so the previous connection listener can be unregistered before a new one is added.
     */
    private static MonitorListener mMonitorListener;
    public final static String fingerPrint = "YOUR_APP_FINGERPRINT"; // 应用包指纹，在华为开发者联盟的应用信息中可以查询得到
    public final static String peerPkgName = "com.valbevio.drinkwater.hap"; // 手表端的应用包名
    public final static String healthApkName = "com.huawei.health"; // 手机端的应用包名

    /**
     * Must be called once before any other method, because mHandler, mContext, mDatabase,
     * p2pClient and mReceiver are only assigned here.
     */
    public static void init(Context context) {
        LogUtils.d("HuaWeiWatchUtils 初始化");
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        mDeviceClient = DeviceClient.getInstance();
        mDatabase = Database.getInstance(context);
        p2pClient = HiWear.getP2pClient(context);

        // Because DATA_START_MARK and DATA_END_MARK are the same string, each replaceAll below
        // strips the start mark as well as the end mark, leaving only the payload.
        mReceiver = message -> {
            String strMsg = new String(message.getData());
            LogUtils.d("HuaWeiWatchUtils 收到手表消息 : " + strMsg + ", isDataReceving = " + isDataReceving);

            // Middle chunks are appended unchanged; a chunk containing the mark ends the message
            // and the full text goes to dealDevData.
            if (isDataReceving) {
                if (strMsg.contains(DATA_END_MARK)) {
                    String deriveData = strMsg.replaceAll(DATA_END_MARK, "");
                    mRevData += deriveData;
                    isDataReceving = false;
                    dealDevData(mRevData);
                    mRevData = "";
                } else {
                    mRevData += strMsg;
                }
            } else {
                if (strMsg.startsWith(DATA_START_MARK)) {
                    mRevData = "";
                    isDataReceving = true;

                    // A message short enough to fit in one chunk carries both marks, e.g.
                    // "&EOF&[...]&EOF&", and is processed at once.
                    if (strMsg.endsWith(DATA_END_MARK)) {
                        isDataReceving = false;
                        mRevData = strMsg.replaceAll(DATA_END_MARK, "");
                        dealDevData(mRevData);
                        mRevData = "";
                    } else {
                        String deriveData = strMsg.replaceAll(DATA_END_MARK, "");
                        mRevData += deriveData;
                    }
                } else if (strMsg.equalsIgnoreCase("sync")) {
                    LogUtils.d("WatchUtils 刚拉起手表，手表请求同步数据");
                    startDataSync(context, null, false);
                } else {
                    // Any other unframed message is read as one HistoryModel, a drink logged on
                    // the watch. It is recorded locally, and the "cancel_alarm" broadcast cancels
                    // the pending reminder. Text that does not parse as one is ignored.
                    Gson gson = new Gson();
                    HistoryModel model;
                    try {
                        model = gson.fromJson(strMsg, HistoryModel.class);
                    } catch (JsonParseException e) {
                        model = null;
                    }
                    if (model == null) {
                        LogUtils.d("WatchUtils 无法解析的数据 : " + strMsg);
                        return;
                    }
                    LogUtils.d("WatchUtils 喝水开始 => " + model);
                    DrinkUtils.drinkByBottleAndIndex(context, null, "fromWatch", model.type, model.volumeIndex);
                    Intent intent = new Intent("cancel_alarm");
                    context.sendBroadcast(intent);
                    LogUtils.d("WatchUtils 喝水完成");

                    // Clears the receive state in case a stray frame had left it set.
                    isDataReceving = false;
                }
            }
        };
    }

    /**
     * Waits mDelayMillSec, lists bonded devices, picks the first connected one, registers the
     * connection monitor and message receiver, then after half the delay pings the app and sends
     * msg. The "connect test" message marks a probe that is part of a larger job, so its failures
     * do not release isDataSyncing.
     */
    public static void startSendMsg(Context context, WatchUtils.OnConnectedListener listener, String msg) {
        LogUtils.d("HuaWeiWatchUtils 开始连接设备...");
        mHandler.postDelayed(() -> {
            DeviceClient deviceClient = HiWear.getDeviceClient(context);
            deviceClient.getBondedDevices().addOnSuccessListener(devices -> {
                int devNum = devices != null ? devices.size() : 0;
                // Set on every successful device query, even when the list is empty.
                DataShare.putValue("is_connect_device", 1);
                LogUtils.d("HuaWeiWatchUtils 检测到设备数 : " + devNum);
                if (devices != null && devices.size() != 0) {
                    checkedDevice = null;
                    for (Device device : devices) {
                        if (device.isConnected()) {
                            checkedDevice = device;
                            // 输出设备名称
                            LogUtils.d("HuaWeiWatchUtils 获取设备名称成功 : " + checkedDevice.getName());
                            break;
                        }
                    }

                    // Bonded watches exist but none is connected: the whole queue is dropped
                    // rather than continuing with the next request.
                    if (checkedDevice == null) {
                        LogUtils.d("HuaWeiWatchUtils 没有可用的设备 ,准备返回...");
                        resetAndClearQueue(context);
                        if (listener != null) {
                            listener.onCheckDev(false, null);
                        }
                        return;
                    }
                    // Registration results are only logged; the flow continues to the ping whether
                    // or not the receiver was registered.
                    addDeviceStateListener(context);

                    // 先注册接收器
                    Task<Void> registerReceiverTask = p2pClient.registerReceiver(checkedDevice, mReceiver);
                    registerReceiverTask.addOnSuccessListener(aVoid -> {
                        LogUtils.d("HuaWeiWatchUtils 注册消息接收器成功");
                    }).addOnFailureListener(e -> {
                        LogUtils.d("HuaWeiWatchUtils 注册消息接收器失败");
                    });
                    if (mProgressDialog != null) {
                        mProgressDialog.setText("开始同步数据");
                    }
                    // With the watch app offline mDelayMillSec is 3000, so the device scan waits
                    // 3000 ms and the ping a further 1500 ms.
                    mHandler.postDelayed(() -> checkAppOnline(context, checkedDevice, listener, msg), mDelayMillSec / 2);
                } else {
                    closeDialog();
                    // A real payload failing here ends its job and starts the next queued one; a
                    // probe leaves that to the retry logic in pullUpApp or pullUpAppWithAlarm.
                    if (!"connect test".equals(msg)) {
                        resetDataSynState(context);
                    }
                    if (listener != null) {
                        listener.onCheckDev(false, null);
                    }
                }
            }).addOnFailureListener(error -> {
                LogUtils.d("HuaWeiWatchUtils getDeviceClient.onFailure : " + error.getMessage() + "   " + error.getCause());

                if (!"connect test".equals(msg)) {
                    resetDataSynState(context);
                }
                if (listener != null) {
                    listener.onCheckDev(false, null);
                }
            });
        }, mDelayMillSec);
    }

    /**
     * Used when the watch is unreachable or permission is refused: it ends the current job and
     * discards every waiting request.
     */
    private static synchronized void resetAndClearQueue(Context context) {
        LogUtils.d("HuaWeiWatchUtils 停止连接并清空等待队列");
        isDataSyncing = false;
        mDelayMillSec = 0;
        bSendAfterCheckAppOnline = false;
        orderQueue.clear();
        closeDialog();
    }

    /**
     * Ends the current job and, if requests are waiting, starts exactly one; isDataSyncing is
     * cleared first so the started job can claim it. A queued SEND runs startDataSync without a
     * listener or dialog, and any other order goes through sendOrder.
     */
    private static synchronized void resetDataSynState(Context context) {
        isDataSyncing = false;
        mDelayMillSec = 0;
        bSendAfterCheckAppOnline = false;
        if (orderQueue.size() > 0) {
            WatchUtils.ORDER order = orderQueue.poll();
            if (order == WatchUtils.ORDER.SEND) {
                startDataSync(context, null, false);
            } else {
                sendOrder(context, order);
            }
        }
    }

    /**
     * Keeps a single connection listener per process: the previous one is unregistered before the
     * new one is added, so repeated scans do not stack callbacks.
     */
    private static void addDeviceStateListener(Context context) {

        if (checkedDevice == null) {
            return;
        }

        MonitorClient monitorClient = HiWear.getMonitorClient(context);
        if (mMonitorListener != null) {
            monitorClient.unregister(mMonitorListener);
        }
        MonitorListener listener = (errorCode, monitorItem, data) -> {
            LogUtils.d("HuaWeiWatchUtils 设备状态变化 :  errorCode = " + errorCode + ",monitorItem =" + monitorItem + ", data = " + data.asBool());
            // A disconnect report drops the running job and all waiting requests.
            if (!data.asBool()) {
                resetAndClearQueue(context);
            }
        };

        mMonitorListener = listener;
        Task<Void> monitorRegisterTask = monitorClient.register(checkedDevice, MonitorItem.MONITOR_ITEM_CONNECTION,
                listener);

        monitorRegisterTask.addOnFailureListener(e -> {
            LogUtils.d("HuaWeiWatchUtils 注册设备状态监听失败");
            // A failed monitor registration only closes the dialog; the send flow started by
            // startSendMsg still continues.
            closeDialog();
        }).addOnSuccessListener(aVoid -> {
            LogUtils.d("HuaWeiWatchUtils 注册设备状态监听成功");
        });
    }

    /**
     * Splits msg into framed chunks, pings the watch app, reports the ping result through the
     * listener, and once the ping task succeeds sends the chunks in order starting at index 0.
     */
    public static void checkAppOnline(Context context, Device device, WatchUtils.OnConnectedListener listener, final String msg) {
        // Ceiling division: a 2500-char message gives 2 + 1 = 3 chunks of 1000, 1000 and 500
        // chars, while 2000 chars gives exactly 2.
        int size = msg.length() / DATA_MAX + (msg.length() % DATA_MAX == 0 ? 0 : 1);
        String[] dataStrList = new String[size];
        for (int i = 0; i < dataStrList.length; i++) {
            int strLen = (i + 1) * DATA_MAX <= msg.length() ? DATA_MAX : msg.length() - i * DATA_MAX;
            dataStrList[i] = msg.substring(i * DATA_MAX, i * DATA_MAX + strLen);

            // The start mark goes on the first chunk and the end mark on the last, so a one-chunk
            // message gets both; the receiver on the watch side relies on this framing.
            if (i == 0) {
                dataStrList[i] = DATA_START_MARK + dataStrList[i];
            }
            if (i == dataStrList.length - 1) {
                dataStrList[i] += DATA_END_MARK;
            }

            LogUtils.d("HuaWeiWatchUtils 第" + (i + 1) + "批次数据 :" + dataStrList[i]);
        }
        final int secondsLen = dataStrList.length;

        // The fingerprint passed to the P2P client is the watch package name, an underscore, then
        // fingerPrint.
        p2pClient.setPeerPkgName(peerPkgName).setPeerFingerPrint(peerPkgName + "_" + fingerPrint);

        LogUtils.d("HuaWeiWatchUtils 检查App是否在线 :" + peerPkgName);
        if (null != device) {
            Task<Void> pingTask = p2pClient.ping(device, code -> {
                LogUtils.d("HuaWeiWatchUtils ping result code :" + code);
                // 201 reports the watch app offline and 202 online; other codes call neither
                // branch, though onCheckDev(true) still follows.
                if (201 == code) {
                    if (listener != null) {
                        listener.onCheckApp(false); // App不在线
                    }
                } else if (202 == code) {
                    LogUtils.d("HuaWeiWatchUtils 手表应用已安装启动 :");
                    if (listener != null) {
                        listener.onCheckApp(true); // App在线
                    }
                }
                // onCheckApp runs before onCheckDev, so a caller that starts another send from
                // onCheckDev already sees mDelayMillSec set for the app state.
                if (listener != null) {
                    listener.onCheckDev(true, device.getName());
                }
            });
            // Sending starts only after the ping task itself succeeds; a failed ping task sends
            // nothing.
            pingTask.addOnSuccessListener(aVoid -> {
                mHandler.postDelayed(() -> sendMsg(p2pClient, dataStrList, 0, secondsLen, listener), 0);
            });
        } else {
            closeDialog();
            ToastUtils.showToast(context, "请在手表上打开喝水时间");
        }
    }

    /**
     * Result of doPermission; exactly one method is called per outcome that reaches a listener.
     */
    public interface OnPermissionListener {
        public void onSuccess();
        public void onFailed();
    }

    /**
     * Checks, in order, that a device is available, that DEVICE_MANAGER is granted, and whether to
     * ask for it. A stored refusal skips the prompt unless force is true. If Huawei Health is
     * installed, a WatchConnectDialog explains the request before the system prompt; otherwise the
     * check fails.
     */
    private static void doPermission(Context context, OnPermissionListener listener, boolean force) {
        if (mAuthClient == null) {
            mAuthClient = HiWear.getAuthClient(context);
        }
        // Before init, mDeviceClient is null and the method returns without calling either
        // listener method.
        if (mDeviceClient == null) {
            LogUtils.d("HuaWeiWatchUtils DeviceClient为null，返回...");
            return;
        }
        Task<Boolean> hasAvailableDevices = mDeviceClient.hasAvailableDevices();
        hasAvailableDevices.addOnSuccessListener(hasAvailableDevice -> {
            LogUtils.d("HuaWeiWatchUtils 开始检查权限");
            if (hasAvailableDevice) {
                LogUtils.d("HuaWeiWatchUtils hasAvailableDevices : 有可用的设备");
            } else {
                listener.onFailed();
                LogUtils.d("HuaWeiWatchUtils hasAvailableDevices : 没有可用的设备");
                return;
            }
            // 检查设备管理权限
            Task<Boolean> checkPermissionTask = mAuthClient.checkPermission(Permission.DEVICE_MANAGER);
            checkPermissionTask.addOnSuccessListener(result -> {
                LogUtils.d("HuaWeiWatchUtils 检查权限返回结果 : " + result);
                if (result) {
                    listener.onSuccess();
                } else {
                    LogUtils.d("HuaWeiWatchUtils 已拒绝权限 :" + hasRefusePermission() + ",本次是否强制请求权限:" + force);

                    // A remembered refusal without force also clears the queue, on top of the
                    // caller's own failure handling.
                    if (hasRefusePermission() && !force) {
                        LogUtils.d("HuaWeiWatchUtils 授权失败(已拒绝，不重新弹出)");
                        listener.onFailed();
                        resetAndClearQueue(context);
                        return;
                    }

                    if (AppUtils.checkApkExist(context, healthApkName)) {
                        LogUtils.d("HuaWeiWatchUtils 手表已安装运动健康 ");
                        WatchConnectDialog dialog = new WatchConnectDialog();
                        dialog.show(context, new WatchConnectDialog.Callback() {
                            @Override
                            public void onCancel() {
                                LogUtils.d("HuaWeiWatchUtils 授权失败(弹窗取消)");
                                listener.onFailed();
                                // Declining the explanatory dialog is stored, so later non-forced
                                // checks fail without prompting.
                                refusePermission();
                            }

                            @Override
                            public void onConfirm() {
                                LogUtils.d("HuaWeiWatchUtils 请求授权");
                                // An empty or null grant list counts as refusal and is stored;
                                // cancelling the system prompt fails this attempt without storing
                                // a refusal.
                                AuthCallback callback = new AuthCallback() {
                                    @Override
                                    public void onOk(Permission[] permissions) {
                                        // 授权结果
                                        if (permissions == null || permissions.length == 0) {
                                            LogUtils.d("HuaWeiWatchUtils 授权失败 ");
                                            listener.onFailed();
                                            refusePermission();
                                        } else {
                                            for (int i = 0; i < permissions.length; i++) {
                                                LogUtils.d("HuaWeiWatchUtils 授权成功 :  " + permissions[i].getName());
                                            }
                                            listener.onSuccess();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        LogUtils.d("HuaWeiWatchUtils 取消授权");
                                        listener.onFailed();
                                    }
                                };

                                Task<Void> requestPermissionTask = mAuthClient.requestPermission(callback, Permission.DEVICE_MANAGER);
                                requestPermissionTask.addOnSuccessListener(aVoid -> {
                                    LogUtils.d("HuaWeiWatchUtils 请求授权任务执行成功");
                                }).addOnFailureListener(e -> {
                                    LogUtils.d("HuaWeiWatchUtils 请求授权任务执行失败:");
                                    e.printStackTrace();
                                    // Failure to even issue the request ends this job and starts
                                    // the next queued one, then reports failure.
                                    resetDataSynState(context);
                                    listener.onFailed();
                                });
                            }
                        });
                    } else {
                        LogUtils.d("HuaWeiWatchUtils 手机没有安装运动健康 :");
                        listener.onFailed();
                    }
                }
            }).addOnFailureListener((errorCode) -> {
                LogUtils.d("HuaWeiWatchUtils 检查权限失败 " + ExceptionUtils.getStackTraceAsString(errorCode));
                LogUtils.d("HuaWeiWatchUtils 检查权限失败 " + errorCode.getMessage() + "  " + errorCode.getCause());
                resetAndClearQueue(context);
                listener.onFailed();
            });
        }).addOnFailureListener(error -> {
            LogUtils.d("HuaWeiWatchUtils hasAvailableDevices : 没有可用的设备");
            listener.onFailed();
        });
    }

    /**
     * Stored in DataShare so the refusal survives restarts; nothing in this class clears it.
     */
    private static void refusePermission() {
        DataShare.putValue("REFUSE_MANAGE", 1);
    }

    private static boolean hasRefusePermission() {
        return DataShare.getValue("REFUSE_MANAGE", 0) == 1;
    }

    /**
     * The dismissal is posted to the main thread because callers run on task callbacks and worker
     * threads.
     */
    private static void closeDialog() {
        if (mProgressDialog != null) {
            mHandler.post(() -> {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            });
        }
    }

    /**
     * Sends chunk position, and on success calls itself for position + 1, so chunks go out one at
     * a time and in order; the last success or any failure ends the chain. Returns without sending
     * or notifying if checkedDevice is null.
     */
    public static void sendMsg(P2pClient p2pClient, String[] dataStrList, int position, int secondsLen, WatchUtils.OnConnectedListener listener) {
        LogUtils.d("HuaWeiWatchUtils 第" + (position + 1) + "次发送数据开始...");
        String str = dataStrList[position];
        try {
            Message.Builder builder = new Message.Builder();
            builder.setPayload(str.getBytes("UTF-8"));
            Message message = builder.build();
            SendCallback sendCallback = new SendCallback() {
                @Override
                public void onSendResult(int resultCode) {
                }

                @Override
                public void onSendProgress(long progress) {
                }
            };

            if (checkedDevice == null) {
                return;
            }
            if (message != null) {
                Task<Void> sendTask = p2pClient.send(checkedDevice, message, sendCallback);

                sendTask.addOnSuccessListener(aVoid -> {
                    LogUtils.d("HuaWeiWatchUtils 共发送" + secondsLen + "次,第" + (position + 1) + "次发送成功");

                    // After the last chunk the listener hears success and the dialog closes. Only
                    // a real payload releases the job; the framed "connect test" probe is compared
                    // against chunk 0 so its completion leaves the job running.
                    if (position + 1 >= secondsLen) {
                        LogUtils.d("HuaWeiWatchUtils 发送数据完成");
                        if (listener != null) {
                            listener.onSendMsg(true);
                        }
                        closeDialog();
                        if (!(DATA_START_MARK + "connect test" + DATA_END_MARK).equals(dataStrList[0])) {
                            resetDataSynState(mContext);
                        }
                    } else {
                        // The next chunk is only sent after this one is acknowledged.
                        sendMsg(p2pClient, dataStrList, position + 1, secondsLen, listener);
                    }
                }).addOnFailureListener(e -> {
                    if (listener != null) {
                        listener.onSendMsg(false);
                    }
                    LogUtils.d("HuaWeiWatchUtils 发送数据失败 " + e.getMessage() + "  " + e.getCause());
                    // Any chunk failure abandons the remaining chunks and moves on to the next
                    // queued request.
                    resetDataSynState(mContext);
                    closeDialog();
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both marks are the same string, so framing depends on position: a chunk starting with it
     * opens a message and a chunk containing it closes one.
     */
    public static final String DATA_START_MARK = "&EOF&";
    public static final String DATA_END_MARK = "&EOF&";

    /**
     * Non-forced variant: a stored permission refusal is not overridden.
     */
    public static void startDataSync(Context context, WatchUtils.OnConnectedListener listener, boolean showDialog) {
        LogUtils.d("HuaWeiWatchUtils startDataSync");
        startDataSync(context, listener, showDialog, false);
    }

    /**
     * The progress dialog is created on the main thread and closes itself after 3.5 s through
     * closeDialog, even if the sync is still running.
     */
    private static void showDialog(Context context) {
        mHandler.post(() -> {
            mProgressDialog = ProgressDialog.createDialog(context);
            mProgressDialog.setText("正在查找设备");
            mProgressDialog.show();
            CountDownTimer timer = new CountDownTimer(3500, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    closeDialog();
                }
            };
            timer.start();
        });
    }

    /**
     * Claims the link or queues a SEND request; once permission is granted it optionally shows the
     * dialog and starts the connection attempts in pullUpApp. A permission failure reports "no
     * device found" to the listener and drops the whole queue.
     */
    public static void startDataSync(Context context, WatchUtils.OnConnectedListener listener, boolean showDialog, boolean force) {
        // The check and the set are done under the class lock so two callers cannot both start a
        // job.
        synchronized (HuaWeiWatchUtils.class) {
            if (isDataSyncing) {
                orderQueue.offer(WatchUtils.ORDER.SEND);
                LogUtils.d("HuaWeiWatchUtils 正在同步中，进入队列等候 ，队列长度 : " + orderQueue.size());
                return;
            } else {
                isDataSyncing = true;
            }
        }
        doPermission(context, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                if (showDialog) {
                    showDialog(context);
                }
                pullUpApp(context, listener, showDialog, 0);
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onCheckDev(false, "未搜索到设备");
                }
                mHandler.post(() -> resetAndClearQueue(mContext));
            }
        }, force);
    }

    /**
     * Same claim-or-queue rule as startDataSync, but sends the order's value string instead of the
     * data payload. It never forces the permission prompt, and its internal listener ignores every
     * callback.
     */
    public static void sendOrder(Context context, WatchUtils.ORDER order) {
        LogUtils.d("HuaWeiWatchUtils sendOrder : " + order.value);
        synchronized (HuaWeiWatchUtils.class) {
            if (isDataSyncing) {
                orderQueue.offer(order);
                LogUtils.d("HuaWeiWatchUtils 正在同步中，进入队列等候 ，队列长度 : " + orderQueue.size());
                return;
            } else {
                isDataSyncing = true;
            }
        }
        doPermission(context, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                pullUpAppWithAlarm(context, new WatchUtils.OnConnectedListener() {
                    @Override
                    public void onCheckDev(boolean success, String msg) {

                    }

                    @Override
                    public void onCheckApp(boolean online) {

                    }

                    @Override
                    public void onSendMsg(boolean success) {
                        // 发送流程完毕，无论成功与否，都需要走onSendMsg回调
                    }
                }, 0, order);
            }

            @Override
            public void onFailed() {
                mHandler.post(() -> resetAndClearQueue(context));
            }
        }, false);
    }

    /**
     * Runs the connection probe on a new thread; on success it builds the JSON payload and sends
     * it through a second startSendMsg. On failure it retries every 3 s, up to three attempts for
     * trytime 0, 1 and 2.
     */
    private static void pullUpApp(Context context, WatchUtils.OnConnectedListener listener, boolean showDialog, int trytime) {
        LogUtils.d("HuaWeiWatchUtils 正在检测设备 , 第" + (trytime + 1) + "次尝试连接...");
        Thread thread = new Thread(() -> {
            // 先尝试连接设备
            startSendMsg(context, new WatchUtils.OnConnectedListener() {
                @Override
                public void onCheckDev(boolean success, String msg) {
                    // Device and app are reachable, so the real payload is built from the database
                    // and DataShare.
                    if (success) {
                        // 设备连接成功
                        Map<String, Object> jsonObjct = new HashMap<>();
                        Database database = Database.getInstance(context);
                        InfoModel mUserInfo = database.getUserInfo();

                        List<RemindModel> clockList = database.getAllClocks(); // 获得所有闹钟

                        // Only today's entry is added here, so the list holds at most one item.
                        List<DayModel> weekList = new ArrayList<>(); // 每日统计列表，最多7条

                        DayModel todayModel = database.getTodayModel(mUserInfo.getUserId()); // 获取当天统计数据
                        if (todayModel != null) {
                            weekList.add(todayModel);
                        }
                        List<HistoryModel> itemList = database.getHistoryInDay(mUserInfo.getUserId(), new Date());
                        if (weekList.size() >= 7) {
                            weekList = weekList.subList(0, 7);
                        }
                        // Today's drinks are capped at the first 30 the database returns.
                        if (itemList != null && itemList.size() >= 30) {
                            itemList = itemList.subList(0, 30);
                        }

                        // The saved bottle type selects which volume-index key to read, and the
                        // two together give the effective bottle volume sent to the watch.
                        int bottleType = DataShare.getValue("bottle_type_index");
                        int bottleVolumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottleType]);
                        int bottleVolume = Constants.getEffectVolume(bottleType, bottleVolumeIndex);

                        // Each filter applies only to its own class, so days serialize with
                        // totalVolume, date and totalCount, reminders with time only, and drinks
                        // with time, type and volume.
                        String[] dayModelFilters = new String[]{"totalVolume", "date", "totalCount"};
                        SimplePropertyPreFilter dayModelFilter = new SimplePropertyPreFilter(DayModel.class, dayModelFilters);

                        String[] remindFilters = new String[]{"time"};
                        SimplePropertyPreFilter remindFilter = new SimplePropertyPreFilter(RemindModel.class, remindFilters);

                        String[] historyFilters = new String[]{"time", "type", "volume"};
                        SimplePropertyPreFilter historyFilter = new SimplePropertyPreFilter(HistoryModel.class, historyFilters);

                        SerializeFilter[] filters = new SerializeFilter[]{dayModelFilter, remindFilter, historyFilter};

                        jsonObjct.put("clockList", clockList);
                        jsonObjct.put("dayList", weekList);
                        jsonObjct.put("itemList", itemList);
                        jsonObjct.put("target", mUserInfo.getTarget());
                        jsonObjct.put("userId", mUserInfo.getUserId());
                        jsonObjct.put("bottleType", bottleType);
                        jsonObjct.put("bottleVolume", bottleVolume);
                        jsonObjct.put("bottleVolumeIndex", bottleVolumeIndex);

                        // Volume is recomputed from type and volumeIndex before serializing,
                        // because volume is the only amount the history filter lets through.
                        if (itemList != null) {
                            for (HistoryModel item : itemList) {
                                item.setVolume(Constants.getVolumeByBottleAndIndex(item.type, item.volumeIndex));
                            }
                        }

                        // PrettyFormat adds whitespace, which increases the length and so the
                        // number of 1000-char chunks.
                        String sendMsg = JSON.toJSONString(jsonObjct, filters, SerializerFeature.PrettyFormat);
                        LogUtils.d("HuaWeiWatchUtils 待发送数据 :" + sendMsg);
                        LogUtils.d("HuaWeiWatchUtils 待发送数据长度: " + sendMsg.length() + "字节");
                        // By this point onCheckApp has set mDelayMillSec, so this send waits 3 s
                        // when the watch app was offline.
                        startSendMsg(context, listener, sendMsg);
                    } else {
                        LogUtils.d("HuaWeiWatchUtils 第" + (trytime + 1) + "次尝试连接失败");
                        // The third failed attempt gives up, reports the failure and lets the next
                        // queued request run.
                        if (trytime >= 2) {
                            closeDialog();

                            if (listener != null) {
                                listener.onCheckDev(false, "连接设备失败");
                            }

                            resetDataSynState(mContext); // 任务执行完毕，重置数据同步状态
                            return;
                        }
                        LogUtils.d("HuaWeiWatchUtils =========================3秒后重试=========================");

                        mHandler.postDelayed(() -> {
                            pullUpApp(context, listener, showDialog, trytime + 1);
                        }, 3000);
                    }
                }

                // The delay chosen here applies to the next startSendMsg, which is the payload
                // send or the next retry.
                @Override
                public void onCheckApp(boolean online) {
                    if (!online) {
                        mDelayMillSec = 3000;
                        LogUtils.d("HuaWeiWatchUtils App不在线，延迟" + mDelayMillSec + "ms发送数据");
                    } else {
                        mDelayMillSec = 0;
                        LogUtils.d("HuaWeiWatchUtils App在线，立即发送！");
                    }
                }

                @Override
                public void onSendMsg(boolean success) {
                    // 发送流程完毕，无论成功与否，都需要走onSendMsg回调
                }
            }, "connect test");
        });


        thread.start();
    }


    /**
     * Handles a complete framed message, a JSON array of drinks logged on the watch. Each drink
     * gets the current user id, "fromWatch" text and a volume derived from type and volumeIndex,
     * is added to that date's DayModel (created with count 1 if absent), then stored as history.
     * Afterwards it refreshes the app and the widget and sends the updated data back to the watch.
     */
    public synchronized static void dealDevData(String strMsg) {
        LogUtils.d("HuaWeiWatchUtils 开始处理增量数据 : " + strMsg);

        Gson gson = new Gson();
        InfoModel mUserInfo = mDatabase.getUserInfo();
        HistoryModel[] models = gson.fromJson(strMsg, HistoryModel[].class);
        for (HistoryModel historyModel : models) {
            // userId is overwritten with the current user before the check below, so every record
            // is attributed to this user.
            historyModel.text = "fromWatch";
            historyModel.userId = mUserInfo.getUserId();
            historyModel.volume = (Constants.getVolumeByBottleAndIndex(historyModel.type, historyModel.volumeIndex));
            LogUtils.d("HuaWeiWatchUtils 转换成HistoryModel : " + historyModel.toString());

            // 为所有未关联的数据关联UserId
            if (TextUtils.isEmpty(historyModel.userId) || historyModel.userId == mUserInfo.getUserId()) {
                // 提取日期
                Date historyDate = DateUtil.toDate(historyModel.date, "yyyy-MM-dd");
                // 更新每日统计
                DayModel dayModel = mDatabase.getDayModelByDate(mUserInfo.getUserId(), historyDate);
                if (dayModel == null) {
                    dayModel = new DayModel();
                    dayModel.userId = mUserInfo.getUserId();
                    dayModel.date = historyModel.date;
                    dayModel.addCount(historyModel.type, 1);
                    dayModel.addVolume(historyModel.type, (historyModel.volume));
                    mDatabase.insertDayModel(dayModel);
                } else {
                    // Each drink adds one to the count and its volume to the total for its type on
                    // that day.
                    dayModel.date = (historyModel.date);
                    dayModel.addCount(historyModel.type, 1);
                    dayModel.addVolume(historyModel.type, historyModel.volume);
                    mDatabase.updateDayModel(dayModel);
                }

                LogUtils.d("HuaWeiWatchUtils 每日统计数据 : " + dayModel);
                // 插入历史记录
                mDatabase.insertHistory(historyModel);
            }
        }
        LogUtils.d("HuaWeiWatchUtils 增量数据处理完成");

        // The "update_all" broadcast is sent once after all records are stored, not once per
        // record.
        mContext.sendBroadcast(new Intent("update_all"));
        // The full sync runs after the import so the watch receives the totals that now include
        // its own drinks.
        startDataSync(mContext, null, false);

        if (DrinkWidgetProvider.instance != null) {
            DrinkWidgetProvider.instance.notify(mContext);
        }
    }

    /**
     * Same connect-and-retry flow as pullUpApp, but after a successful probe it sends the order's
     * raw value string instead of the JSON payload.
     */
    private static void pullUpAppWithAlarm(Context context, WatchUtils.OnConnectedListener listener, int trytime, WatchUtils.ORDER order) {
        LogUtils.d("HuaWeiWatchUtils 正在发送事件 : " + order.value);
        LogUtils.d("HuaWeiWatchUtils 正在检测设备 , 第" + (trytime + 1) + "次尝试连接...");
        Thread thread = new Thread(() -> {
            // 先尝试连接设备
            startSendMsg(context, new WatchUtils.OnConnectedListener() {
                @Override
                public void onCheckDev(boolean success, String msg) {
                    // The order is sent through a second startSendMsg, which waits mDelayMillSec
                    // if the ping found the app offline.
                    if (success) {
                        startSendMsg(context, listener, order.value);
                    } else {
                        LogUtils.d("HuaWeiWatchUtils 第" + (trytime + 1) + "次尝试连接失败");
                        // After three failed attempts it reports the failure and moves on to the
                        // next queued request.
                        if (trytime >= 2) {
                            closeDialog();

                            if (listener != null) {
                                listener.onCheckDev(false, "连接设备失败");
                            }

                            resetDataSynState(mContext); // 任务执行完毕，重置数据同步状态
                            return;
                        }
                        LogUtils.d("HuaWeiWatchUtils =========================3秒后重试=========================");

                        mHandler.postDelayed(() -> {
                            pullUpAppWithAlarm(context, listener, trytime + 1, order);
                        }, 3000);
                    }
                }

                @Override
                public void onCheckApp(boolean online) {
                    if (!online) {
                        mDelayMillSec = 3000;
                        LogUtils.d("HuaWeiWatchUtils App不在线，延迟" + mDelayMillSec + "ms发送事件");
                    } else {
                        mDelayMillSec = 0;
                        LogUtils.d("HuaWeiWatchUtils App在线，立即发起闹钟！");
                    }
                }

                @Override
                public void onSendMsg(boolean success) {
                    // 发送流程完毕，无论成功与否，都需要走onSendMsg回调
                }
            }, "connect test");
        });
        thread.start();
    }
}

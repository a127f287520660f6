/*
 * Connects the phone app to a paired Xiaomi wearable: it finds a connected node, checks or
 * requests the device-manager and notify permissions, sends the app's drinking data to the watch,
 * and records drinks the watch reports back. On the outbound path, startDataSync checks nodeId and
 * the busy flag and then permissions; startDataSyncExt builds the JSON with prepareData and splits
 * it into marked chunks, and sendMsg sends the chunks one after another. After sending,
 * resetDataSynState clears the busy flag and runs the next queued order. On the inbound path,
 * onMessageReceivedListener joins marked chunks in mRevData and hands the full JSON array to
 * dealDevData, which updates totals and starts a new sync; an unmarked message counts as one
 * drink. All state is static, so init must run before anything else.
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
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.DeviceConnectEvent;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.xiaomi.xms.wearable.Wearable;
import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.MessageApi;
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.DataSubscribeResult;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.node.OnDataChangedListener;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class XiaomiWatchUtils {
    /**
     * Prefix for every log line; it is also shown in the progress dialog text.
     */
    public static String TAG = "Xiaomi WatchUtils ";
    /**
     * 通信队列
     */
    public static Queue<WatchUtils.ORDER> orderQueue = new LinkedList<>();
    /**
     * 数据同步中状态
     */
    private static boolean isDataSyncing = false;
    /**
     * 手表数据接收状态
     */
    private static boolean isDataReceving = false;
    /**
     * 分批接收中已收到的数据
     */
    private static String mRevData = "";
    /**
     * Set in init; refreshDevice and pullApp dereference it, so init must run before them.
     */
    private static NodeApi nodeApi;
    /**
     * Assigned only after the DEVICE_MANAGER permission is confirmed, and used only to register
     * the incoming-message listener; sendMsg fetches its own instance.
     */
    private static MessageApi messageApi;
    private static Database mDatabase;
    /**
     * Created and cleared only inside runnables posted to mHandler, so it is touched on the main
     * thread.
     */
    private static ProgressDialog mProgressDialog;
    private static Handler mHandler;
    /**
     * Id of the first connected node; while it is empty, startDataSync triggers device discovery
     * instead of sending.
     */
    private static String nodeId;
    /**
     * Context stored by init; the listener and dealDevData use it for broadcasts and drink
     * recording.
     */
    private static Context mContext;
    /**
     * 需要申请的权限
     */
    private static Permission[] permissions = new Permission[]{
            Permission.DEVICE_MANAGER,
            Permission.NOTIFY
    };
    /**
     * Receives watch messages and joins chunked transfers: isDataReceving marks an open transfer
     * and mRevData accumulates its text until the closing marker arrives.
     */
    static OnMessageReceivedListener onMessageReceivedListener = new OnMessageReceivedListener() {
        @Override
        public void onMessageReceived(String s, byte[] bytes) {
            // Decoded with the platform default charset; sendMsg encodes outgoing text the same
            // way with getBytes().
            String msg = new String(bytes);
            LogUtils.d(TAG + "收到手表消息:" + msg + ", isDataReceving = " + isDataReceving);
            try {
                // Messages arrive wrapped in a JSON object whose "data" field carries the payload;
                // if parsing fails, the raw text is used as is.
                msg = JSON.parseObject(msg).getString("data");
            } catch (Exception e) {
                LogUtils.d(TAG + "转换消息异常,忽略:" + ExceptionUtils.getStackTraceAsString(e));
            }
            LogUtils.d(TAG + "提取data数据:" + msg);
            if (isDataReceving) {//数据接收中
                // While a transfer is open, any piece containing the marker closes it; pieces
                // without the marker are appended unchanged.
                if (msg.contains(DATA_END_MARK)) {
                    // The marker contains no regex metacharacters, so replaceAll removes it
                    // literally.
                    msg = msg.replaceAll(DATA_END_MARK, "");
                    mRevData += msg;
                    // Cleared before parsing, so even if dealDevData throws, the next start marker
                    // opens a new buffer (mRevData is reset there).
                    isDataReceving = false;
                    //数据接收完成
                    dealDevData(mRevData);
                    mRevData = "";
                } else {
                    mRevData += msg;
                }
            } else {//数据未接收
                // Start and end markers are the same string, so position decides their meaning: a
                // message beginning with it opens a transfer.
                if (msg.startsWith(DATA_START_MARK)) {//数据头
                    mRevData = "";
                    isDataReceving = true;//开启数据接收
                    // A single-chunk transfer looks like "&EOF&[...]&EOF&"; both markers are
                    // stripped, leaving "[...]" for dealDevData.
                    if (msg.endsWith(DATA_END_MARK)) {//同时为数据尾 完成
                        isDataReceving = false;
                        msg = msg.replaceAll(DATA_END_MARK, "");
                        mRevData = msg;
                        dealDevData(mRevData);
                        mRevData = "";
                    } else {//数据头
                        // The first chunk of a multi-chunk transfer has only a leading marker,
                        // which is removed here before buffering.
                        msg = msg.replaceAll(DATA_END_MARK, "");
                        mRevData += msg;
                    }
                } else {//独立数据
                    // Any message without a leading marker, whatever its content, is treated as a
                    // drink command: a drink is recorded and the "cancel_alarm" broadcast is sent.
                    LogUtils.d(" 喝水命令开始");
                    DrinkUtils.drink(mContext, null, "fromWatch");
                    mContext.sendBroadcast(new Intent("cancel_alarm"));//取消提醒
                    LogUtils.d(" 喝水完成");
                    isDataReceving = false;
                }
            }
        }
    };

    /**
     * Sets the main-thread handler, context, database and nodeApi, then runs refreshDevice with
     * initSend true so that a first sync is pushed once a node is found.
     */
    public static void init(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        mDatabase = Database.getInstance(context);
        LogUtils.d(TAG + " 初始化... ");
        nodeApi = Wearable.getNodeApi(context);
        refreshDevice(context, true);
    }

    /**
     * Subscribes to the connection item of the current nodeId; when the callback reports a
     * different device id, it unsubscribes the old node, adopts the new id and reruns
     * refreshDevice without an initial sync.
     */
    private static void addDeviceChangeListener(Context context) {
        // This local NodeApi shadows the static field for the subscribe and unsubscribe calls.
        final NodeApi nodeApi = Wearable.getNodeApi(context);
        OnDataChangedListener onDataChangedListener = new OnDataChangedListener() {
            @Override
            public void onDataChanged(String deviceId, DataItem dataItem, DataSubscribeResult dataSubscribeResult) {
                LogUtils.d(TAG + " 设备连接状态发生变化 , deviceId : " + deviceId + ", device status : " + dataSubscribeResult.getConnectedStatus());
                // Only a change of device id triggers work; connection-status changes of the same
                // device are only logged.
                if (!deviceId.equals(nodeId)) {
                    LogUtils.d(TAG + " 设备发生变化, 原设备ID ：" + nodeId + ", 新设备ID：" + deviceId);
                    nodeApi.unsubscribe(nodeId, DataItem.ITEM_CONNECTION);
                    nodeId = deviceId;
                    refreshDevice(context, false);
                }
            }
        };
        LogUtils.d(TAG + " 注册设备连接状态发生变化监听 , nodeId : " + nodeId);
        // The subscription is bound to the nodeId current at call time; it is registered only
        // after the DEVICE_MANAGER check or request succeeds.
        nodeApi.subscribe(nodeId, DataItem.ITEM_CONNECTION, onDataChangedListener);
    }

    /**
     * 获取设备信息
     *
     * @param context
     */
    public static void refreshDevice(final Context context, boolean initSend) {
        // Asynchronous: it queries connected nodes, takes the first one, posts its name and
        // optionally starts a sync. It then checks DEVICE_MANAGER and registers the message
        // listener and device-change subscription, requesting both permissions first if needed.
        // Finally it launches the watch app. An empty node list only logs.
        LogUtils.d(TAG + " 准备获取Device : , initSend = " + initSend);
        nodeApi.getConnectedNodes().addOnSuccessListener(new OnSuccessListener<List<Node>>() {
            @Override
            public void onSuccess(List<Node> nodes) {
                LogUtils.d(TAG + " 监听设备成功 ");
                if (nodes != null && nodes.size() > 0) {
                    LogUtils.d(TAG + " 监听成功 , 发现设备数 : " + nodes.size());
                    // When several nodes are connected, only the first one returned is used.
                    nodeId = nodes.get(0).id;
                    String name = nodes.get(0).name;
                    // Posted as sticky so that subscribers registering later still receive the
                    // last connected device name.
                    EventBus.getDefault().postSticky(new DeviceConnectEvent(name));
                    //刚进入，主动同步一次数据
                    if (initSend) {
                        LogUtils.d(TAG + " 断开恢复连接，准备同步一次数据");
                        // Started before the permission check below completes; startDataSync runs
                        // its own permission check.
                        startDataSync(mContext, null, false);
                    }

                    AuthApi authApi = Wearable.getAuthApi(context);
                    // Only DEVICE_MANAGER is checked here, while the request path asks for both
                    // entries of permissions.
                    authApi.checkPermission(nodeId, Permission.DEVICE_MANAGER).addOnSuccessListener(new OnSuccessListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            LogUtils.d(TAG + " 检查DEVICE_MANAGER权限结果 : " + result);
                            if (result) {
                                messageApi = Wearable.getMessageApi(context);
                                messageApi.addListener(nodeId, onMessageReceivedListener)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                LogUtils.d(TAG + " 添加消息监听成功");
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                LogUtils.d(TAG + " 添加消息监听失败 message = " + e.getMessage() + ", cause = " + e.getCause());
                                                LogUtils.d(TAG + " 添加消息监听失败 详情" + ExceptionUtils.getStackTraceAsString(e));
                                            }
                                        });
                                addDeviceChangeListener(context);
                            } else {
                                LogUtils.d(TAG + " 检查权限失败 , 准备申请权限");
                                authApi.requestPermission(nodeId, permissions)
                                        .addOnSuccessListener(new OnSuccessListener<Permission[]>() {
                                            @Override
                                            public void onSuccess(Permission[] permissions) {
                                                // Success is judged by count: the returned array
                                                // must be as long as the requested array (two
                                                // entries). A partial grant skips listener
                                                // registration.
                                                if (permissions.length == XiaomiWatchUtils.permissions.length) {
                                                    LogUtils.d(TAG + "申请权限成功");
                                                    messageApi = Wearable.getMessageApi(context);
                                                    messageApi.addListener(nodeId, onMessageReceivedListener)
                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void aVoid) {
                                                                    LogUtils.d(TAG + " 添加消息监听成功");
                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    LogUtils.d(TAG + " 添加消息监听失败 message = " + e.getMessage() + ", cause = " + e.getCause());
                                                                    LogUtils.d(TAG + " 添加消息监听失败 详情" + ExceptionUtils.getStackTraceAsString(e));
                                                                }
                                                            });
                                                    addDeviceChangeListener(context);
                                                } else {
                                                    LogUtils.d(TAG + "申请权限失败");
                                                }
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                            }
                                        });
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.d(TAG + " 检查权限失败 : " + e.getCause() + " " + e.getMessage());
                        }
                    });
                    // Issued right after the permission check is started, without waiting for its
                    // result.
                    pullApp();
                    LogUtils.d(TAG + " 监选择节点:" + nodeId);
                } else {
                    LogUtils.d(TAG + " 未发现任何设备");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d(TAG + " 获取设备失败 : " + e.getCause() + " " + e.getMessage());
                LogUtils.d(TAG + " 获取设备失败 详情" + ExceptionUtils.getStackTraceAsString(e));
            }
        });
    }

    /**
     * 停止同步并清空等待队列
     */
    private static void destory() {
        // Clears the busy flag, drops every queued order and closes the dialog.
        LogUtils.d(TAG + "停止连接并清空等待队列");
        isDataSyncing = false;
        orderQueue.clear();
        closeDialog();
    }

    /**
     * Clears the busy flag and then dispatches at most one queued order: SEND runs a full sync,
     * and anything else goes to sendOrder. The remaining entries wait for the next reset, which
     * follows when that dispatched request finishes or fails. Example: with queue [SEND, X], SEND
     * is polled and synced, and X runs on the following reset.
     */
    private static void resetDataSynState(Context context) {
        LogUtils.d(TAG + "重置同步状态数据");
        // Must be cleared before dispatching; otherwise startDataSync or sendOrder would see the
        // flag and queue the order again.
        isDataSyncing = false;
        if (orderQueue.size() > 0) {
            WatchUtils.ORDER order = orderQueue.poll();
            if (order == WatchUtils.ORDER.SEND) {
                startDataSync(context, null, false);
            } else {
                sendOrder(context, order);
            }
        }
    }

    private static void closeDialog() {
        // The null check runs on the caller's thread, but the dismissal is posted to the main
        // thread.
        if (mProgressDialog != null)
            mHandler.post(() -> {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            });
    }

    private static void showDialog(Context context) {
        // Creation and display must happen on the main thread; the dialog dismisses itself after
        // 3.5 seconds.
        mHandler.post(() -> {
            mProgressDialog = ProgressDialog.createDialog(context);
            mProgressDialog.setText(TAG + "正在查找设备");
            mProgressDialog.show();
            // The 1000 ms ticks are ignored; only the finish at 3500 ms matters.
            new CountDownTimer(3500, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    closeDialog();
                }
            }.start();
        });
    }

    /**
     * 发送数据
     *
     * @param context
     * @param connectListener
     * @param showProgress
     */
    public static void startDataSync(Context context, WatchUtils.OnConnectedListener connectListener, boolean showProgress) {
        LogUtils.d(TAG + " 调用同步接口");
        // Plain sync: not an order and no preset data, so prepareData builds the payload.
        startDataSync(context, connectListener, showProgress, false, null);
    }

    /**
     * Shared entry point for syncs and orders; it ensures one transfer at a time through
     * isDataSyncing and orderQueue.
     */
    public static void startDataSync(Context context, WatchUtils.OnConnectedListener connectListener, boolean showProgress, boolean isOrder, String data) {
        // With no device, it rediscovers and drops this request rather than queuing it.
        if (TextUtils.isEmpty(nodeId)) {
            LogUtils.d(TAG + "未发现设备 : 返回 ");
            refreshDevice(context, false);
            return;
        } else if (isDataSyncing) {
            // Only SEND is queued, so connectListener, showProgress and data are lost; when
            // dequeued, it runs as a plain sync.
            orderQueue.offer(WatchUtils.ORDER.SEND);
            LogUtils.d(TAG + "正在同步中，进入队列等候 ，队列长度 : " + orderQueue.size());
            return;
        }
        // Set before the asynchronous check. Each branch below leads to resetDataSynState once
        // requesting or sending ends, which clears the flag again.
        isDataSyncing = true;
        Wearable.getAuthApi(context).checkPermissions(nodeId, permissions).addOnSuccessListener(grantResults -> {
            boolean hasPermission = true;
            // permissions has two entries, so indices 0 and 1 cover every result; the loop then
            // logs each result.
            if (grantResults[0] && grantResults[1]) {
                for (int i = 0; i < grantResults.length; i++) {
                    LogUtils.d(TAG + "权限检查结果: " + permissions[i].getName() + "   " + grantResults[i]);
                    if (!grantResults[i]) {//查找到未拥有的权限
                        hasPermission = false;
                        LogUtils.d(TAG + "权限未获得: " + permissions[i].getName() + ",准备开始申请");
                        break;
                    }
                }
                if (!hasPermission) {//未拥有任意权限 , 申请权限
                    requestPermission(context, connectListener, showProgress, data);
                } else {
                    LogUtils.d(TAG + "已经有权限，检查手表端app安装情况");
                    checkInstall(context, connectListener, showProgress, data);
                }
            } else {//权限不足
                // Only callers passing isOrder true force a permission request; plain syncs, and
                // orders from sendOrder, give up and let the queue advance.
                if (isOrder) {//直接申请权限
                    LogUtils.d(TAG + "没有权限，准备强制申请权限");
                    requestPermission(context, connectListener, showProgress, data);
                } else {
                    LogUtils.d(TAG + "没有权限，放弃本次数据同步");
                    resetDataSynState(context);
                }
            }
        }).addOnFailureListener(e -> {
            LogUtils.d(TAG + "检查权限失败 : " + e.getCause() + " " + e.getMessage());
            resetDataSynState(context);
        });
    }

    public static void checkInstall(Context context, WatchUtils.OnConnectedListener connectListener, boolean showProgress, String data) {
        // Passes straight on to startDataSyncExt; no installation check is made here.
        startDataSyncExt(context, connectListener, showProgress, data);
    }

    /**
     * Identical to DATA_END_MARK, so the receiver tells the two apart by position only.
     */
    public static final String DATA_START_MARK = "&EOF&";//数据开头标识
    public static final String DATA_END_MARK = "&EOF&";//数据结尾标识

    /**
     * The split is measured in String characters; markers are added on top, so the first and last
     * chunks can exceed this by five characters.
     */
    public final static int DATA_MAX = 1000;//手表接收数据的最大容量

    /**
     * Builds the payload, splits it into marked chunks and starts the chained send at index 0.
     */
    public static void startDataSyncExt(Context context, WatchUtils.OnConnectedListener connectListener, boolean showProgress, String data) {
        LogUtils.d(TAG + "准备发送消息");
        if (showProgress) {
            showDialog(context);
        }
        // Empty data means a full sync, so the database payload is built; an order's value is
        // otherwise sent as given.
        if (TextUtils.isEmpty(data)) {
            data = prepareData(context);//准备数据
        }
        LogUtils.d(TAG + "待发送数据 :" + data);
        LogUtils.d(TAG + "待发送数据长度: " + data.length() + "字节");

        // Ceiling division. For 2500 characters, 2500/1000 gives 2, the remainder 500 adds one, so
        // count is 3 with chunks [0,1000), [1000,2000) and [2000,2500).
        int count = data.length() / DATA_MAX;
        if (data.length() % DATA_MAX != 0) {
            count++;
        }
        String[] msgs = new String[count];
        LogUtils.d(TAG + "准备切割数据");
        for (int index = 0; index < count; index++) {
            int length = DATA_MAX;
            // Only the last chunk can be shorter; in the example above, index 2 gets 2500 - 2000 =
            // 500.
            if ((index + 1) * DATA_MAX > data.length()) {
                length = data.length() - index * DATA_MAX;
            }
            msgs[index] = data.substring(index * DATA_MAX, index * DATA_MAX + length);
            if (index == 0) {
                // A single chunk receives both markers, for example "&EOF&{...}&EOF&", which the
                // watch side treats as a complete transfer.
                msgs[index] = DATA_START_MARK + msgs[index];
            }
            if (index == count - 1) {
                msgs[index] = msgs[index] + DATA_END_MARK;
            }
            LogUtils.d(TAG + " 第" + (index + 1) + "批次数据 :" + msgs[index]);
        }
        sendMsg(context, connectListener, showProgress, msgs, 0);
    }

    /**
     * Launches the watch app's "pages/index/index" page on the current node; without a node it
     * does nothing, and the outcome is only logged.
     */
    public static void pullApp() {
        if (!TextUtils.isEmpty(nodeId)) {
            nodeApi
                    .launchWearApp(nodeId, "pages/index/index")
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtils.d(TAG + "拉起成功");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.d(TAG + "拉起失败 " + e.getMessage() + "  " + e.getCause());
                        }
                    });
        }
    }

    /**
     * Sends msgs[index] from a worker thread; each success recurses to the next index, so chunks
     * go strictly in order. After the last chunk, it resets the state, closes the dialog and
     * reports true. On any failure, the remaining chunks are skipped, false is reported and the
     * state is reset.
     */
    public static void sendMsg(Context context, WatchUtils.OnConnectedListener connectListener, boolean showProgress, String[] msgs, int index) {
        String msg = msgs[index];
        ThreadUtils.start(() -> Wearable.getMessageApi(context).sendMessage(nodeId, msg.getBytes()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //消息发送成功
                LogUtils.d(TAG + "第" + (index + 1) + "批次消息发送成功");
                if (index < msgs.length - 1) {
                    sendMsg(context, connectListener, showProgress, msgs, index + 1);
                } else {
                    LogUtils.d(TAG + "消息全部发送完毕！");
                    // Runs before the listener is notified, so the next queued request may already
                    // be starting when onSendMsg(true) fires.
                    resetDataSynState(context);
                    mHandler.post(() -> closeDialog());
                    if (connectListener != null) {
                        connectListener.onSendMsg(true);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d(TAG + "第" + (index + 1) + "批次消息发送失败 , 原因 => " + e.getMessage() + "  " + e.getCause());
                if (connectListener != null) {
                    connectListener.onSendMsg(false);
                }

                mHandler.post(() -> closeDialog());
                resetDataSynState(context);
            }
        }));
    }

    /**
     * 请求手表权限
     *
     * @param context
     * @param connectListener
     * @param showProgress
     * @param data
     */
    public static void requestPermission(Context context, WatchUtils.OnConnectedListener connectListener, boolean showProgress, String data) {
        Wearable.getAuthApi(mContext)
                //nodeId 为请求权限的设备 Id
                .requestPermission(nodeId, permissions)
                .addOnSuccessListener(new OnSuccessListener<Permission[]>() {
                    @Override
                    public void onSuccess(Permission[] permissions) {
                        // The parameter shadows the static array, hence the class-qualified name
                        // for the requested count.
                        LogUtils.d(TAG + " 待申请权限 ： " + XiaomiWatchUtils.permissions.length + " , 申请成功权限 : " + permissions.length);
                        if (permissions.length == XiaomiWatchUtils.permissions.length) {
                            LogUtils.d(TAG + "申请权限成功");
                            startDataSyncExt(context, connectListener, showProgress, data);
                        } else {//有未通过的权限
                            LogUtils.d(TAG + "申请权限失败");
                            resetDataSynState(context);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        resetDataSynState(context);
                    }
                });
    }

    /**
     * 数据准备
     *
     * @param context
     */
    public static String prepareData(Context context) {
        LogUtils.d(TAG + "开始拼接发送数据");
        Map<String, Object> map = new HashMap<>();
        Database database = Database.getInstance(context);
        InfoModel userInfo = database.getUserInfo();
        List<RemindModel> allClocks = database.getAllClocks();
        List<DayModel> days = new ArrayList<>();
        DayModel todayModel = database.getTodayModel(userInfo.getUserId());
        // dayList holds only today's record, or is empty when none exists.
        if (todayModel != null) {
            days.add(todayModel);
        }
        List<HistoryModel> itemArray = database.getHistoryInDay(userInfo.getUserId(), new Date());
        if (days.size() >= 7) {
            days = days.subList(0, 7);
        }
        // History is limited to the first 30 entries, in the order the database returns them.
        if (itemArray != null && itemArray.size() >= 30) {
            itemArray = itemArray.subList(0, 30);
        }
        // The stored bottle type selects which preference key holds its volume index; the pair is
        // converted to the bottleVolume value.
        int bottle = DataShare.getValue("bottle_type_index");
        int volumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottle]);
        int bottleVolume = Constants.getEffectVolume(bottle, volumeIndex);
        LogUtils.d(TAG + "bottle = " + bottle + "," + bottleVolume);
        String[] includeProperties = {"totalVolume", "date", "totalCount"};
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter(DayModel.class, includeProperties);
        String[] includeProperties1 = {"time"};
        SimplePropertyPreFilter filter1 = new SimplePropertyPreFilter(RemindModel.class, includeProperties1);
        String[] includeProperties2 = {"time", "type", "volume"};
        SimplePropertyPreFilter filter2 = new SimplePropertyPreFilter(HistoryModel.class, includeProperties2);
        // These filters limit serialized fields per class: DayModel to totalVolume, date and
        // totalCount, RemindModel to time, and HistoryModel to time, type and volume; the map and
        // plain values are unaffected.
        SerializeFilter[] filters = {filter, filter1, filter2};
        map.put("clockList", allClocks);
        map.put("dayList", days);
        map.put("itemList", itemArray);
        map.put("target", userInfo.getTarget());
        map.put("userId", userInfo.getUserId());
        map.put("bottleType", bottle);
        map.put("bottleVolume", bottleVolume);
        map.put("bottleVolumeIndex", volumeIndex);
        if (itemArray != null) {
            for (HistoryModel model : itemArray) {
                // Volume is recomputed from type and volumeIndex because it is one of the
                // serialized fields; this changes the in-memory models only.
                int volume = Constants.getVolumeByBottleAndIndex(model.type, model.volumeIndex);
                model.setVolume(volume);
            }
        }
        return JSON.toJSONString(map, filters, SerializerFeature.PrettyFormat);

    }

    /**
     * 给硬件发命令
     *
     * @param context
     * @param order
     */
    public static void sendOrder(Context context, WatchUtils.ORDER order) {
        LogUtils.d(TAG + "sendOrder : " + order.value);
        if (isDataSyncing) {
            orderQueue.offer(order);
            LogUtils.d(TAG + "正在同步中，进入队列等候 ，队列长度 : " + orderQueue.size());
            return;
        }
        startDataSync(context, null, false, false, order.value);
    }

    /**
     * 手表响应事件
     *
     * @param data
     */
    public synchronized static void dealDevData(String data) {
        LogUtils.d("WatchUtils 开始处理增量数据 : " + data);
        Gson gson = new Gson();
        InfoModel userInfo = mDatabase.getUserInfo();
        HistoryModel[] historyModels = gson.fromJson(data, HistoryModel[].class);
        for (HistoryModel model : historyModels) {
            model.text = "fromWatch";
            model.userId = userInfo.getUserId();
            model.volume = Constants.getVolumeByBottleAndIndex(model.type, model.volumeIndex);
            LogUtils.d("WatchUtils 转换成HistoryModel : " + model.toString());
            if (TextUtils.isEmpty(model.userId) || model.userId == userInfo.getUserId()) {
                // The entry's "yyyy-MM-dd" date selects the day record, and each entry adds one
                // count and its volume under its type.
                Date date = DateUtil.toDate(model.date, "yyyy-MM-dd");
                DayModel dayModel = mDatabase.getDayModelByDate(userInfo.getUserId(), date);
                // The first entry for a date creates the row. With two entries on the same day,
                // the first inserts a count of 1, and the second loads that row and raises it to
                // 2.
                if (dayModel == null) {
                    dayModel = new DayModel();
                    dayModel.userId = userInfo.getUserId();
                    dayModel.date = model.date;
                    dayModel.addCount(model.type, 1);
                    dayModel.addVolume(model.type, model.volume);
                    mDatabase.insertDayModel(dayModel);
                } else {
                    dayModel.date = model.date;
                    dayModel.addCount(model.type, 1);
                    dayModel.addVolume(model.type, model.volume);
                    mDatabase.updateDayModel(dayModel);
                }
                LogUtils.d(TAG + "每日统计数据 : " + dayModel);
                mDatabase.insertHistory(model);
            }
        }
        LogUtils.d(TAG + "增量数据处理完成");
        mContext.sendBroadcast(new Intent("update_all"));
        // Pushes the updated totals back to the watch; if a transfer is running, this is queued as
        // SEND.
        startDataSync(mContext, null, false);
    }
}

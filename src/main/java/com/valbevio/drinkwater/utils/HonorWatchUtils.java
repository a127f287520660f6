package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.google.gson.Gson;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ProgressDialog;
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

/**
 * Link to the watch app on Honor watches, which talk through the same Wear Engine as Huawei
 * ones: pushes the day's data and orders to the watch in framed chunks and stores drinks logged
 * on the watch. Only one job runs at a time; later requests wait in orderQueue.
 */
public class HonorWatchUtils {

    public static String TAG = "Honor WatchUtils ";

    public static Queue<WatchUtils.ORDER> orderQueue = new LinkedList<>();
    private static boolean isDataSyncing = false;
    private static boolean isDataReceving = false;
    private static String mRevData = "";
    private static Context mContext;
    private static Handler mHandler;
    private static Database mDatabase;
    private static P2pClient p2pClient;
    private static AuthClient mAuthClient;
    private static Receiver mReceiver;
    private static Device checkedDevice;
    private static ProgressDialog mProgressDialog;

    public static final String DATA_START_MARK = "&EOF&";
    public static final String DATA_END_MARK = "&EOF&";
    public final static int DATA_MAX = 1000;

    public static void init(Context context) {
        LogUtils.d(TAG + "初始化");
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        mDatabase = Database.getInstance(context);
        p2pClient = HiWear.getP2pClient(context);
        p2pClient.setPeerPkgName(HuaWeiWatchUtils.peerPkgName)
                .setPeerFingerPrint(HuaWeiWatchUtils.peerPkgName + "_" + HuaWeiWatchUtils.fingerPrint);
        mAuthClient = HiWear.getAuthClient(context);
        mReceiver = message -> onReceive(new String(message.getData()));
    }

    /**
     * Sends data to the watch, or the day's data when data is empty. Without the device
     * permission, only a call with isOrder asks the user for it; other calls give up.
     */
    public static void startDataSync(Context context, WatchUtils.OnConnectedListener listener, boolean showProgress, boolean isOrder, String data) {
        if (isDataSyncing) {
            orderQueue.offer(WatchUtils.ORDER.SEND);
            LogUtils.d(TAG + "正在同步中，进入队列等候 ，队列长度 : " + orderQueue.size());
            return;
        }
        isDataSyncing = true;
        if (showProgress) {
            showDialog(context);
        }
        mAuthClient.checkPermission(Permission.DEVICE_MANAGER).addOnSuccessListener(granted -> {
            if (granted) {
                findDevice(context, listener, data);
            } else if (isOrder) {
                requestPermission(context, listener, data);
            } else {
                LogUtils.d(TAG + "没有权限，放弃本次数据同步");
                resetDataSynState(context);
            }
        }).addOnFailureListener(e -> {
            LogUtils.d(TAG + "检查权限失败 : " + ExceptionUtils.getStackTraceAsString(e));
            resetDataSynState(context);
        });
    }

    /**
     * Sends the order's value to the watch, after the running job if there is one.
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

    private static void requestPermission(Context context, WatchUtils.OnConnectedListener listener, String data) {
        AuthCallback callback = new AuthCallback() {
            @Override
            public void onOk(Permission[] permissions) {
                if (permissions == null || permissions.length == 0) {
                    LogUtils.d(TAG + "申请权限失败");
                    resetDataSynState(context);
                } else {
                    findDevice(context, listener, data);
                }
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG + "取消授权");
                resetDataSynState(context);
            }
        };
        mAuthClient.requestPermission(callback, Permission.DEVICE_MANAGER).addOnFailureListener(e -> {
            LogUtils.d(TAG + "请求授权失败 : " + e.getMessage());
            resetDataSynState(context);
        });
    }

    /**
     * Uses the first connected bonded watch: registers the receiver, pings the watch app, then
     * sends the chunks.
     */
    private static void findDevice(Context context, WatchUtils.OnConnectedListener listener, String data) {
        HiWear.getDeviceClient(context).getBondedDevices().addOnSuccessListener(devices -> {
            checkedDevice = null;
            if (devices != null) {
                for (Device device : devices) {
                    if (device.isConnected()) {
                        checkedDevice = device;
                        break;
                    }
                }
            }
            if (checkedDevice == null) {
                LogUtils.d(TAG + "没有可用的设备");
                if (listener != null) {
                    listener.onCheckDev(false, "未搜索到设备");
                }
                resetDataSynState(context);
                return;
            }
            if (listener != null) {
                listener.onCheckDev(true, checkedDevice.getName());
            }
            p2pClient.registerReceiver(checkedDevice, mReceiver);
            p2pClient.ping(checkedDevice, code -> {
                LogUtils.d(TAG + "ping result code :" + code);
                if (listener != null) {
                    listener.onCheckApp(202 == code);
                }
            }).addOnSuccessListener(aVoid -> {
                String msg = TextUtils.isEmpty(data) ? prepareData(context) : data;
                sendMsg(context, listener, split(msg), 0);
            }).addOnFailureListener(e -> {
                LogUtils.d(TAG + "ping失败 : " + e.getMessage());
                resetDataSynState(context);
            });
        }).addOnFailureListener(e -> {
            LogUtils.d(TAG + "获取设备失败 : " + e.getMessage());
            if (listener != null) {
                listener.onCheckDev(false, "未搜索到设备");
            }
            resetDataSynState(context);
        });
    }

    /**
     * Cuts msg into DATA_MAX-sized chunks, the first starting with the start mark and the last
     * ending with the end mark.
     */
    private static String[] split(String msg) {
        int count = msg.length() / DATA_MAX + (msg.length() % DATA_MAX == 0 ? 0 : 1);
        String[] msgs = new String[count];
        for (int i = 0; i < count; i++) {
            msgs[i] = msg.substring(i * DATA_MAX, Math.min((i + 1) * DATA_MAX, msg.length()));
            if (i == 0) {
                msgs[i] = DATA_START_MARK + msgs[i];
            }
            if (i == count - 1) {
                msgs[i] += DATA_END_MARK;
            }
        }
        return msgs;
    }

    /**
     * Sends the chunks one after another; the job ends after the last one or the first failure.
     */
    private static void sendMsg(Context context, WatchUtils.OnConnectedListener listener, String[] msgs, int index) {
        Message message = new Message.Builder().setPayload(msgs[index].getBytes()).build();
        p2pClient.send(checkedDevice, message, new SendCallback() {
            @Override
            public void onSendResult(int resultCode) {
            }

            @Override
            public void onSendProgress(long progress) {
            }
        }).addOnSuccessListener(aVoid -> {
            LogUtils.d(TAG + "第" + (index + 1) + "批次消息发送成功");
            if (index < msgs.length - 1) {
                sendMsg(context, listener, msgs, index + 1);
            } else {
                if (listener != null) {
                    listener.onSendMsg(true);
                }
                resetDataSynState(context);
            }
        }).addOnFailureListener(e -> {
            LogUtils.d(TAG + "第" + (index + 1) + "批次消息发送失败 : " + e.getMessage());
            if (listener != null) {
                listener.onSendMsg(false);
            }
            resetDataSynState(context);
        });
    }

    /**
     * Ends the current job and starts the next queued one, if any.
     */
    private static void resetDataSynState(Context context) {
        isDataSyncing = false;
        closeDialog();
        if (orderQueue.size() > 0) {
            WatchUtils.ORDER order = orderQueue.poll();
            if (order == WatchUtils.ORDER.SEND) {
                startDataSync(context, null, false, false, null);
            } else {
                sendOrder(context, order);
            }
        }
    }

    private static void showDialog(Context context) {
        mHandler.post(() -> {
            mProgressDialog = ProgressDialog.createDialog(context);
            mProgressDialog.setText("正在查找设备");
            mProgressDialog.show();
        });
    }

    private static void closeDialog() {
        mHandler.post(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        });
    }

    /**
     * A framed payload is a JSON array of drinks logged on the watch, "sync" asks for the day's
     * data, anything else is one drink taken on the watch.
     */
    private static void onReceive(String msg) {
        LogUtils.d(TAG + "收到手表消息 : " + msg + ", isDataReceving = " + isDataReceving);
        if (isDataReceving) {
            if (msg.contains(DATA_END_MARK)) {
                mRevData += msg.replaceAll(DATA_END_MARK, "");
                isDataReceving = false;
                dealDevData(mRevData);
                mRevData = "";
            } else {
                mRevData += msg;
            }
        } else if (msg.startsWith(DATA_START_MARK)) {
            mRevData = msg.replaceAll(DATA_END_MARK, "");
            if (msg.length() > DATA_START_MARK.length() && msg.endsWith(DATA_END_MARK)) {
                dealDevData(mRevData);
                mRevData = "";
            } else {
                isDataReceving = true;
            }
        } else if (msg.equalsIgnoreCase("sync")) {
            startDataSync(mContext, null, false, false, null);
        } else {
            HistoryModel model = new Gson().fromJson(msg, HistoryModel.class);
            DrinkUtils.drinkByBottleAndIndex(mContext, null, "fromWatch", model.type, model.volumeIndex);
            mContext.sendBroadcast(new Intent("cancel_alarm"));
        }
    }

    /**
     * Stores each drink of the array in its day's totals and the history, then sends the new
     * totals back to the watch.
     */
    private synchronized static void dealDevData(String data) {
        InfoModel userInfo = mDatabase.getUserInfo();
        HistoryModel[] models = new Gson().fromJson(data, HistoryModel[].class);
        for (HistoryModel model : models) {
            model.text = "fromWatch";
            model.userId = userInfo.getUserId();
            model.volume = Constants.getVolumeByBottleAndIndex(model.type, model.volumeIndex);
            DayModel dayModel = mDatabase.getDayModelByDate(userInfo.getUserId(), DateUtil.toDate(model.date, "yyyy-MM-dd"));
            if (dayModel == null) {
                dayModel = new DayModel();
                dayModel.userId = userInfo.getUserId();
                dayModel.date = model.date;
                dayModel.addCount(model.type, 1);
                dayModel.addVolume(model.type, model.volume);
                mDatabase.insertDayModel(dayModel);
            } else {
                dayModel.addCount(model.type, 1);
                dayModel.addVolume(model.type, model.volume);
                mDatabase.updateDayModel(dayModel);
            }
            mDatabase.insertHistory(model);
        }
        mContext.sendBroadcast(new Intent("update_all"));
        startDataSync(mContext, null, false, false, null);
        if (DrinkWidgetProvider.instance != null) {
            DrinkWidgetProvider.instance.notify(mContext);
        }
    }

    /**
     * The data the watch shows: reminder times, today's totals and drinks, target, user and the
     * chosen bottle.
     */
    private static String prepareData(Context context) {
        Database database = Database.getInstance(context);
        InfoModel userInfo = database.getUserInfo();
        List<DayModel> dayList = new ArrayList<>();
        dayList.add(database.getTodayModel(userInfo.getUserId()));
        List<HistoryModel> itemList = database.getHistoryInDay(userInfo.getUserId(), new Date());
        if (itemList.size() >= 30) {
            itemList = itemList.subList(0, 30);
        }
        for (HistoryModel item : itemList) {
            item.setVolume(Constants.getVolumeByBottleAndIndex(item.type, item.volumeIndex));
        }
        int bottleType = DataShare.getValue("bottle_type_index");
        int bottleVolumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottleType]);

        Map<String, Object> map = new HashMap<>();
        map.put("clockList", database.getAllClocks());
        map.put("dayList", dayList);
        map.put("itemList", itemList);
        map.put("target", userInfo.getTarget());
        map.put("userId", userInfo.getUserId());
        map.put("bottleType", bottleType);
        map.put("bottleVolume", Constants.getEffectVolume(bottleType, bottleVolumeIndex));
        map.put("bottleVolumeIndex", bottleVolumeIndex);

        SerializeFilter[] filters = new SerializeFilter[]{
                new SimplePropertyPreFilter(DayModel.class, "totalVolume", "date", "totalCount"),
                new SimplePropertyPreFilter(RemindModel.class, "time"),
                new SimplePropertyPreFilter(HistoryModel.class, "time", "type", "volume")};
        return JSON.toJSONString(map, filters, SerializerFeature.PrettyFormat);
    }
}

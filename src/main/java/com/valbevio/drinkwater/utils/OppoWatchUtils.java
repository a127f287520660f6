/*
 * Links the phone app to one paired watch through the HeyTap wearable clients: it sends a JSON
 * snapshot of today's drinking data and stores the drink records the watch sends back. init must
 * run first; it registers a node listener that tracks the connected node id and a message listener
 * that reassembles framed chunks, records single drinks or answers watch requests with a sync.
 * startDataSync sends one snapshot at a time under isDataSyncing, and requests that arrive
 * meanwhile wait in orderQueue until the send callback runs the next one. dealDevData merges
 * received records and then pushes a fresh snapshot.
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
import com.heytap.wearable.oms.MessageClient;
import com.heytap.wearable.oms.MessageEvent;
import com.heytap.wearable.oms.Node;
import com.heytap.wearable.oms.NodeClient;
import com.heytap.wearable.oms.Wearable;
import com.heytap.wearable.oms.common.Status;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.DeviceConnectEvent;
import com.valbevio.drinkwater.model.DeviceDisConnectEvent;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class OppoWatchUtils {

    public static String TAG = "OPPO WatchUtils ";
    static NodeClient.OnNodeChangedListener mOnNodeChangedListener;
    private static Context mContext;
    private static Handler mHandler;
    private static ProgressDialog mProgressDialog;
    /**
     * Both frame marks are the same text, so an opening chunk is recognised by startsWith and a
     * closing one by endsWith while a frame is open. String.replaceAll treats the mark as a regex,
     * but it has no special characters, so every literal occurrence is removed.
     */
    public static final String DATA_END_MARK = "&EOF&";
    public static final String DATA_START_MARK = "&EOF&";
    private static MessageClient messageClient;
    private static NodeClient nodeClient;
    private static String nodeId;
    private static Database mDatabase;
    /**
     * Holds requests that arrived while a send was in flight; each SEND or SYNC entry triggers its
     * own full send when polled, one per completed send.
     */
    public static Queue<WatchUtils.ORDER> orderQueue = new LinkedList<>();
    /**
     * True from the moment a snapshot is handed to sendMessage until its result callback runs
     * resetDataSynState; while it is true, new sync requests are queued instead of sent.
     */
    private static boolean isDataSyncing = false;
    /**
     * True between a chunk that opens a frame without closing it and the chunk that ends with the
     * mark; mRevData accumulates the payload in between.
     */
    private static boolean isDataReceving = false;

    private static String mRevData = "";
    private static int mDelayMillSec = 0;
    private static boolean bInit = false;

    public static void init(final Context context) {
        LogUtils.d(TAG + "初始化... " + SystemUtils.isMainProcess(context));
        // Main-looper handler, so that dialog creation and dismissal run on the UI thread
        // whichever thread invokes these methods.
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        mDatabase = Database.getInstance(mContext);

        mOnNodeChangedListener = new NodeClient.OnNodeChangedListener() {
            @Override
            public void onPeerConnected(Node node) {
                LogUtils.d(TAG + "发现设备 " + node.getId());
                // Sticky posts keep the latest connect or disconnect event for subscribers that
                // register later. The id stored here is the only target of sendMessage; until it
                // is set, startDataSync returns without doing anything.
                EventBus.getDefault().postSticky(new DeviceConnectEvent(node.getId()));
                nodeId = node.getId();
            }

            @Override
            public void onPeerDisconnected(Node node) {
                // Clearing the id first makes later sync calls return early; destory then drops
                // queued orders and closes any progress dialog.
                nodeId = null;
                EventBus.getDefault().postSticky(new DeviceDisConnectEvent(node.getId()));
                LogUtils.d(TAG + "设备断开 " + node.getId());
                destory();
            }
        };
        nodeClient = Wearable.getNodeClient(context);
        LogUtils.d(TAG + "nodeClient => " + nodeClient);
        nodeClient.addListener(mOnNodeChangedListener);
        messageClient = Wearable.getMessageClient(context);
        messageClient.addListener(new MessageClient.OnMessageReceivedListener() {
            @Override
            public void onMessageReceived(MessageEvent messageEvent) {
                // Chunks are decoded with the platform default charset, UTF-8 on Android. For
                // example, "&EOF&[{…}," followed by "{…}]&EOF&" leaves "[{…}," in the buffer after
                // the first chunk and passes "[{…},{…}]" to dealDevData after the second. A
                // message wrapped in both marks is handled at once, and a new opening chunk while
                // a frame is open discards the partial buffer.
                String str = new String(messageEvent.getData());
                LogUtils.d(TAG + "接收到数据 => " + str);
                if (str.startsWith(DATA_START_MARK)) {
                    mRevData = "";
                    isDataReceving = true;
                    if (str.endsWith(DATA_END_MARK)) {
                        isDataReceving = false;
                        mRevData = str.replaceAll(DATA_START_MARK, "");
                        dealDevData(mRevData);
                        mRevData = "";
                    } else {
                        String curData = str.replaceAll(DATA_START_MARK, "");
                        mRevData += curData;
                    }
                } else if (isDataReceving) {
                    if (str.endsWith(DATA_END_MARK)) {
                        isDataReceving = false;
                        mRevData += str.replaceAll(DATA_END_MARK, "");
                        dealDevData(mRevData);
                        mRevData = "";
                    } else {
                        mRevData += str;
                    }
                } else if (str.contains("test") ){
                    LogUtils.d(TAG + "手表正在检测应用是否安装");
                    startDataSync(context, null, false);
                } else if (str.contains("sync")) {
                    LogUtils.d(TAG + "刚拉起手表，手表请求同步数据");
                    startDataSync(context, null, false);
                }else {
                    // Any other text is parsed as a single drink record, and text that does not
                    // parse is ignored. A record is stored at once, and the pending reminder is
                    // cancelled by broadcast.
                    HistoryModel ret;
                    try {
                        ret = new Gson().fromJson(str, HistoryModel.class);
                    } catch (JsonParseException e) {
                        ret = null;
                    }
                    if (ret == null) {
                        LogUtils.d(TAG + "无法解析的数据 : " + str);
                        return;
                    }
                    LogUtils.d(TAG + "喝水命令开始 : " +
                            ",bottleType = " + ret.type + ",volumeIndex = " + ret.volumeIndex);
                    // Only the bottle type and volume index from the parsed record are passed on.
                    DrinkUtils.drinkByBottleAndIndex(context,null, "fromWatch", ret.type,ret.volumeIndex);
                    mContext.sendBroadcast(new Intent("cancel_alarm"));
                    LogUtils.d(TAG + "喝水完成");
                    isDataReceving = false;
                }

            }
        });
    }


    /**
     * Called when the peer disconnects. Unlike resetDataSynState, it discards queued orders
     * instead of running the next one, so nothing is resent on reconnect until a new request
     * arrives.
     */
    private static void destory() {
        LogUtils.d(TAG + "停止连接并清空等待队列");
        isDataSyncing = false;
        mDelayMillSec = 0;
        orderQueue.clear();
        closeDialog();
    }

    /**
     * Runs from the send callback. It clears the busy flag and polls at most one queued order;
     * that order starts a new send, which sets the flag again, so the queue drains one entry per
     * completed send. With a queue of [SEND, SYNC], the first callback sends for SEND and the next
     * callback handles SYNC.
     */
    private static void resetDataSynState(Context context) {
        isDataSyncing = false;
        mDelayMillSec = 0;
        if (orderQueue.size() > 0) {
            WatchUtils.ORDER top = orderQueue.poll();
            if (top == WatchUtils.ORDER.SEND) {
                startDataSync(context, null, false);
            } else {
                sendOrder(context, top);
            }
        }
    }

    private static void closeDialog() {
        if (mProgressDialog != null) {
            // Dismissal is posted to the main thread, and the field is cleared there right after
            // dismiss.
            mHandler.post(new Runnable() {
                public void run() {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            });
        }
    }

    public static void startDataSync(Context context, WatchUtils.OnConnectedListener onConnectedListener, boolean isDialog) {
        LogUtils.d(TAG + " 调用同步接口");
        startDataSync(context, onConnectedListener, isDialog, false);
    }

    private static void showDialog(final Context context) {
        //显示对话框
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.createDialog(context);
                mProgressDialog.setText(TAG + "正在查找设备");
                mProgressDialog.show();
                // Closes the progress dialog after 3.5 seconds; the 1-second ticks do nothing, and
                // the send callback may close it sooner.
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
            }
        });

    }

    /**
     * Guard order matters: with no node the request is dropped, not queued; during a send it is
     * queued as SEND; only after that is messageClient checked.
     */
    public static void startDataSync(final Context context, final WatchUtils.OnConnectedListener onConnectedListener, final boolean isDialog, boolean isHanle) {
        if (TextUtils.isEmpty(nodeId)) {
            LogUtils.d(TAG + "未发现设备 : " + "返回 ");
            return;
        }

        if (isDataSyncing) {//正在同步中
            orderQueue.offer(WatchUtils.ORDER.SEND);
            LogUtils.d(TAG + "正在同步中，进入队列等候 ，队列长度 : " + orderQueue.size());
            return;
        }
        if (messageClient == null) {
            LogUtils.d(TAG + "messageClient为空，返回...");
            return;
        }
        if (isDialog) {
            showDialog(context);
        }

        //同步数据
        final String data = prepareData(context);
        // The flag is set before sendMessage, so a request arriving before the callback is queued
        // instead of starting a second send.
        isDataSyncing = true;
        byte[] chars = data.getBytes();
        LogUtils.d(TAG + "准备开始发送数据 ，nodeId => " + nodeId);
        LogUtils.d(TAG + "准备开始发送数据 ，data => " + chars);
        messageClient.sendMessage(nodeId, "cmd/message", chars)
                .setResultCallback(sendMessageResult -> {
                    LogUtils.d(TAG + "发送数据结束 ，发送状态 => " + ": code = " + sendMessageResult.getStatus().getStatusCode() + " ,message =  " + sendMessageResult.getStatus().getStatusMessage());
                    // The listener, if given, learns only whether the status is Status.SUCCESS;
                    // the state reset and dialog close follow in either case.
                    if (onConnectedListener != null) {
                        if (sendMessageResult.getStatus() == Status.SUCCESS) {
                            onConnectedListener.onSendMsg(true);
                        } else {
                            onConnectedListener.onSendMsg(false);
                        }
                    }
                    resetDataSynState(context);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog();
                        }
                    });
                });
    }


    /**
     * Builds the snapshot from the database and DataShare: all clocks, today's day total when one
     * exists, today's history capped at its first 30 entries, the target, the user id and the
     * current bottle selection. The volume index is read under the key for the chosen bottle, so
     * bottle 2 reads Constants.KEY_BOTTLE_VOLUME_INDEX[2].
     */
    public static String prepareData(Context context) {
            LogUtils.d(TAG + "开始拼接发送数据");
            Map<String, Object> map = new HashMap<>();
        Database db = Database.getInstance(context);
        InfoModel infoModel = db.getUserInfo();
        List<RemindModel> clockList = db.getAllClocks();
        List<DayModel> dayList = new ArrayList<>();

        DayModel dayModel = db.getTodayModel(infoModel.getUserId());
        if (dayModel != null) {
            dayList.add(dayModel);
        }
        List<HistoryModel> hisList = db.getHistoryInDay(infoModel.getUserId(), new Date());
        // dayList holds at most today's entry here, so the limit of 7 leaves it unchanged.
        if (dayList.size() >= 7) {
            dayList = dayList.subList(0, 7);
        }
        if (hisList != null && hisList.size() >= 30) {
            hisList = hisList.subList(0, 30);
        }

        final int bottle = DataShare.getValue("bottle_type_index");
        final int index = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottle]);
        final int volume = Constants.getEffectVolume(bottle, index);
        LogUtils.d(TAG + "bottle = " + bottle + "," + volume);
            // fastjson property filters restrict each model to the named fields: day totals to
            // volume, date and count, clocks to time, and history items to time, type and volume.
            // Other map values are written in full.
            SimplePropertyPreFilter filter1 = new SimplePropertyPreFilter(DayModel.class, "totalVolume",
                    "date",
                    "totalCount");
            SimplePropertyPreFilter filter2 = new SimplePropertyPreFilter(RemindModel.class, "time");
            SimplePropertyPreFilter filter3 = new SimplePropertyPreFilter(HistoryModel.class, "time",
                    "type",
                    "volume");
        map.put("clockList", clockList);
        map.put("dayList", dayList);
        map.put("itemList", hisList);
        map.put("target", infoModel.getTarget());
        map.put("userId", infoModel.getUserId());
        map.put("bottleType", bottle);
        map.put("bottleVolume", volume);
        map.put("bottleVolumeIndex", index);
        if (hisList != null) {
            // The map holds a reference to hisList, so volumes recomputed here from type and
            // index, after map.put, still appear in the JSON; this loop must stay before
            // toJSONString.
            for (HistoryModel temp : hisList) {
                temp.setVolume(Constants.getVolumeByBottleAndIndex(temp.type, temp.volumeIndex));
            }
        }

        // PrettyFormat adds line breaks and indentation, which lengthens the message sent to the
        // watch.
        String data = JSON.toJSONString(map, new SerializeFilter[]{filter1,filter2,filter3}, SerializerFeature.PrettyFormat);
        LogUtils.d(TAG + "待发送数据 :" + data);
        LogUtils.d(TAG + "待发送数据长度: " + data.length() + "字节");

            return data;
    }


    /**
     * While a send is in flight any order is queued; otherwise only SYNC starts a send, and other
     * orders do nothing here.
     */
    public static void sendOrder(Context context, WatchUtils.ORDER order) {
        LogUtils.d(TAG + "sendOrder : " + order.value);
        if (isDataSyncing) {//正在同步中
            orderQueue.offer(order);
            LogUtils.d(TAG + "正在同步中，进入队列等候 ，队列长度 : " + orderQueue.size());
            return;
        }
        if (order.equals(WatchUtils.ORDER.SYNC)) {
            startDataSync(context, null, false);
        }
    }

    /**
     * Expects a JSON array of HistoryModel. Each record is tagged fromWatch and given the current
     * user's id and a volume recomputed from type and volume index. It is then added to the day
     * total for its date, as a new DayModel with count 1 when none exists, and stored as history.
     * Parse errors are not caught here, and synchronized makes concurrent calls run one after
     * another on the class lock.
     */
    public static synchronized void dealDevData(String revBuff) {
        LogUtils.d("WatchUtils 开始处理增量数据 : " + revBuff);
        Gson gson = new Gson();
        InfoModel userInfo = mDatabase.getUserInfo();
        HistoryModel[] list = gson.fromJson(revBuff, HistoryModel[].class);
        for (HistoryModel model : list) {
            model.text = "fromWatch";
            model.userId = userInfo.getUserId();
            model.volume = Constants.getVolumeByBottleAndIndex(model.type, model.volumeIndex);
            LogUtils.d("WatchUtils 转换成HistoryModel : " + model.toString());
            if (TextUtils.isEmpty(model.userId) || model.userId == userInfo.getUserId()) {
                // The record's date string must follow yyyy-MM-dd for the day lookup.
                Date date1 = DateUtil.toDate(model.date, "yyyy-MM-dd");
                DayModel day = mDatabase.getDayModelByDate(userInfo.getUserId(), date1);
                if (day == null) {
                    day = new DayModel();
                    day.userId = userInfo.getUserId();
                    day.date = model.date;
                    day.addCount(model.type, 1);
                    day.addVolume(model.type, model.volume);
                    mDatabase.insertDayModel(day);
                } else {
                    day.date = model.date;
                    day.addCount(model.type, 1);
                    day.addVolume(model.type, model.volume);
                    mDatabase.updateDayModel(day);
                }
                LogUtils.d(TAG + "每日统计数据 : " + day);
                mDatabase.insertHistory(model);
            }
        }
        LogUtils.d(TAG + "增量数据处理完成");
        // After merging, screens get an update_all broadcast and the watch receives a fresh
        // snapshot with the new totals. That send is skipped if no node is connected and queued if
        // one is in flight.
        mContext.sendBroadcast(new Intent("update_all"));
        startDataSync(mContext, null, false);
    }

}

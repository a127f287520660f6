/*
 * Holds the app-wide constants: stored-preference keys, broadcast action strings, server endpoint
 * URLs built on BASE_URL, resource id tables for cups, moods, weather and plans, and process-wide
 * mutable flags. Cup data is kept in parallel tables indexed by the same cup index: the preference
 * keys in KEY_BOTTLE_VOLUME_INDEX, the icons in res, and the runtime volumes table. init() must
 * run before any volume lookup, because it builds volumes and, on first use only, seeds each cup's
 * stored volume index.
 */
package com.valbevio.drinkwater;

import android.content.Context;
import android.os.Environment;

import com.valbevio.drinkwater.activity.DrinkApplication;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.model.TbkModel;

import java.util.List;

public class Constants {
    /**
     * Mutable and shared across the whole process; nothing in this class assigns it, so it is
     * false until other code sets it.
     */
    public static boolean IS_IN_APP;

    /**
     * Declared final and true, so every check against it takes the same branch.
     */
    public final static boolean IS_FIRST_DRINK = true;         //是否是第一次打开

    public final static int LOGIN_TYPE_WECHAT = 0;
    public final static int LOGIN_TYPE_QQ = 1;

    /**
     * Evaluated once, when the class is first loaded, from the external storage directory; every
     * path constant below is appended to it.
     */
    public final static String BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/micro_drink";
    public final static String SHRARE_PATH = BASEPATH + "/share_img.jpg";
    public final static String HEAD_ICON_PATH = BASEPATH + "/head.png";
    public final static String SKIN_PATH = BASEPATH + "/skin";

    /**
     * Six entries, matched by position to the six names in RING_RES_NAMES; every entry is the same
     * raw sound, so any ring index plays that one sound.
     */
    public final static int[] RING_RES_IDS = {R.raw.numberpicker_value_change, R.raw.numberpicker_value_change, R.raw.numberpicker_value_change, R.raw.numberpicker_value_change
            , R.raw.numberpicker_value_change, R.raw.numberpicker_value_change};

    /**
     * Eight entries, paired by index with MOOD_RES_IDS_H; the same index picks the plain and the
     * _h drawable of one mood.
     */
    public final static int[] MOOD_RES_IDS = {R.drawable.mood_1, R.drawable.mood_2, R.drawable.mood_3, R.drawable.mood_4, R.drawable.mood_5,
            R.drawable.mood_6, R.drawable.mood_7, R.drawable.mood_8};

    public final static int[] MOOD_RES_IDS_H = {R.drawable.mood_1_h, R.drawable.mood_2_h, R.drawable.mood_3_h, R.drawable.mood_4_h, R.drawable.mood_5_h,
            R.drawable.mood_6_h, R.drawable.mood_7_h, R.drawable.mood_8_h};

    /**
     * Eight entries, paired by index with WEATHER_RES_IDS_H in the same way as the mood tables.
     */
    public final static int[] WEATHER_RES_IDS = {R.drawable.weather_1, R.drawable.weather_2, R.drawable.weather_3, R.drawable.weather_4, R.drawable.weather_5,
            R.drawable.weather_6, R.drawable.weather_7, R.drawable.weather_8};

    public final static int[] WEATHER_RES_IDS_H = {R.drawable.weather_1_h, R.drawable.weather_2_h, R.drawable.weather_3_h, R.drawable.weather_4_h, R.drawable.weather_5_h,
            R.drawable.weather_6_h, R.drawable.weather_7_h, R.drawable.weather_8_h};

    public final static String[] RING_RES_NAMES = {"水滴", "泉水", "叮咚", "机场", "简短", "可爱"};

    /*数据分享相关*/
    public final static String POSTDRINK = Constants.BASE_URL + "/drinkwater/task/postDrink";  //喝水提交
    /**
     * These URLs reference BASE_URL, which is declared further down. This works because BASE_URL
     * is a final String initialised with a literal, so the compiler substitutes its text here
     * rather than reading a field that is still unset.
     */
    public final static String MODIFYUSER = Constants.BASE_URL + "/drinkwater/main/modifyUser";  //更改用户信息
    public final static String POSTTASK = Constants.BASE_URL + "/drinkwater/task/syncTaskResult";  //完成任务同步
    public final static String GETCASH = Constants.BASE_URL + "/drinkwater/main/getCash";  //领取惊喜红包
    public final static String CHECK_REWARD = Constants.BASE_URL + "/drinkwater/main/checkReward";  //检查惊喜红包
    public final static String BACKUP = Constants.BASE_URL + "/drinkwater/main/backup";  //用户笔记，订制钟 备份
    public final static String FETCH = Constants.BASE_URL + "/drinkwater/main/fetch";  //用户笔记、订制钟 获取
    public final static String POST_CLOCK = Constants.BASE_URL + "/drinkwater/main/postClock";  //订制闹钟同步
    public final static String GET_TASK_LIST = Constants.BASE_URL + "/drinkwater/task/getTaskList";  //获取任务列表


    /**
     * The values of these keys are the names under which data is stored, so changing a value
     * leaves data saved under the old name unread.
     */
    public final static String KEY_PLAN_INDEX = "skin_index";//方案对应的是哪一个皮肤
    public final static String KEY_SKIN_NAME = "skin_name";//皮肤名称

    public final static String KEY_REMIND_MAIN = "remindmain";  //首页提醒

    public final static String KEY_SEND_POING_FLAG = "send_point_flag";
    public final static String KEY_FIRST_ADD_DEFAULT_NOTE = "first_add_default_note";
    public final static String KEY_BOTTLE_TYPE = "bottle_type_index";
    public final static String KEY_AGREE_PERMISSION = "AGREE_PERMISSION";
    public final static String KEY_REFUSE_MANAGE = "REFUSE_MANAGE";
    public final static String KEY_TANCHUANG_MOSHI = "tanchuang_moshi";
    public final static String KEY_NOTIFICATION = "KEY_NOTIFICATION";
    public final static String KEY_PERMISSONPUPUP = "permissoinpopup"; //权限弹窗
    public final static String KEY_PUSH_DEV_TOKEN = "push_dev_token"; //推送设备token


    public final static String KEY_DAYCOUNT = "daucount";
    public final static String KEY_LASTLOGINDAY = "lastloginday";

    public final static String KEY_RINGINDEX = "ringIndex";

    public final static String KEY_TIXINGFANGSHI = "tixingfangshi"; //提醒方式广播
    public final static String KEY_YINXIAO = "yinxiao_open"; //是否开启音效
    public final static String KEY_CUSTOMRINGGPATH = "customringpath"; //自定义铃声路径
    public final static String KEY_ADDDEFAULTCLOCK = "firstaddDefault"; //首次添加默认闹钟
    public final static String KEY_ADDDEFAULTCHAT = "firstaddDefaultChat"; //首次添加默认聊天

    public final static String KEY_TIXING = "tixing_content"; //提醒内容


    public final static String KEY_SHOWDINGZHI = "showdingzhi";

    /**
     * Broadcast action strings; the sender and each receiver must use the same constant for a
     * broadcast to be delivered.
     */
    public final static String BROADCAST_DATACHANGE = "data_change";          //数据更新
    public final static String BROADCAST_DATACHANGE_NOTIFICATION = "data_change_fron_notification";          //数据更新
    public final static String BROADCAST_UESRINFO_CHANGE = "user_change";          //个人信息更改
    public final static String BROADCAST_ALL_REMINDER_SWITCH = "all_reminder_switch";          //提醒开关
    public final static String BROADCAST_ADD_NOTE = "add_note";          //添加笔记
    public final static String BROADCAST_MODIFY_NOTE = "modify_note";          //修改笔记
    public final static String BROADCAST_DEL_NOTE = "delete_note";          //删除笔记

    public final static String BROADCAST_SYNC_NOTE = "sync_note";          //同步笔记
    public final static String BROADCAST_WX_PAY_SUCCESS = "BROADCAST_WX_PAY_SUCCESS";          //微信支付成功


    /**
     * Note template headings, each beginning with '#'.
     */
    public static final String[] NOTE_TEMPLATE_STR = {"#体重变化", "#皮肤湿润度变化", "#新陈代谢变化", "#消化吸收能力的变化", "#关节、肌肉和器官的变化", "#精神元气变化",
            "#睡眠状态变化", "#音色变化", "#今日补水总结"};


    public final static String BROADCAST_ADD_HISTORY = "add_history";          //添加喝水记录
    public final static String BROADCAST_DEL_HISTORY = "del_history";          //删除喝水记录


    public final static String BROADCAST_REMINDERCHANGE = "reminder_change";          //提醒任务更新
    public final static String BROADCAST_REMINDER_INIT = "reminder_init";          //提醒任务初始化
    public final static String BROADCAST_CHANGE_SKIN = "change_skin";          //皮肤更换
    public final static String BROADCAST_CHANGE_CHAT = "chat_info_change";          //对话信息变化
    public final static String BROADCAST_CHANGE_CONTENT_CHAT = "chat_content_change";          //对话内容变化


    public final static String BROADCAST_CANCEL_ALARM = "cancel_alarm";          //关闭设置的定时器
    /**
     * The only action here that carries the package prefix; the others are short bare words.
     */
    public final static String ACTION_RING = "com.valbevio.drinkwater.alarm";                      //发送闹钟的广播
    public final static String BROADCAST_LOGIN = "login";                      //登录广播
    public final static String BROADCAST_LOGOUT = "logout";                    //登出广播
    public final static String BROADCAST_UPDATE_ALL = "update_all";                    //全部更新广播
    public final static String BROADCAST_CHAT_LAST_MSG = "LAST_MSG";                    //最后一条消息


    /**
     * The three action codes are distinct ints from 0 to 2.
     */
    public final static int ACTION_SYNC_FINISH = 0;            //同步完成
    public final static int ACTION_MODIFY = 1;                  //修改
    public final static int ACTION_DELETE = 2;                  //删除


    //多语言语言状况
    public static final int ZH_LANGUATE = 1;  //中文
    /**
     * TW_LANGUATE and ZH_LANGUATE carry the same comment but hold different values (2 and 1), so
     * checks can tell the two apart.
     */
    public static final int TW_LANGUATE = 2;  //中文
    public static final int US_LANGUATE = 3;  //英文

    //新的穿戴标识符定义
    public final static int WATCH_TYPE_HUAWEI = 0;  //华为穿戴
    /**
     * The three wearable type codes run from 0 to 2.
     */
    public final static int WATCH_TYPE_HONOR = 1;   //荣耀穿戴
    public final static int WATCH_TYPE_XIAOMI = 2;   //小米穿戴
    public final static String KEY_WATCH_TYPE = "watch_type"; //穿戴类型
    public final static String KEY_CONNECT_DEVICE = "is_connect_device"; //穿戴连接状况
    public final static String KEY_DEVICE_TYPE = "device_type"; //安卓或苹果手机
    public final static String WATCH_FLAG = "fromWatch";
    public final static String APP_FLAG = "fromApp";
    public final static String KEY_UID = "uid";



    //设置通知
    public static boolean ACTION_SET_NOTIFICATION = false;
    //对话框显示
    public static boolean ISDIALOGSHOWING = false;
    //准备显示对话框
    public static boolean ISGUIDESHOWPREPARE = false;
    //引导显示
    public static boolean ISGUIDESHOW = false;
    //显示分享对话框
    public static boolean ACTION_TO_SHARE = false;
    //引导界面是否显示记录喝水
    public static final String GUIDE_SHOW_DRINK = "guide_show_drink";
    /**
     * These are preference keys, not flags: each names the stored value that records whether one
     * guide step has been shown.
     */
    public static final String GUIDE_SHOW_VOLUME = "guide_show_volume";
    public static final String GUIDE_SHOW_CHANGE_BOTTLE = "guide_show_change";
    public static final String PERMISSION_GUIDE_SHOW = "permission_show";   //引导页是否显示


    //各杯子容量下标的存储键
    public final static String[] KEY_BOTTLE_VOLUME_INDEX = new String[]{"bottle_volume_index1", "bottle_volume_index2",
            "bottle_volume_index3", "bottle_volume_index4", "bottle_volume_index5", "bottle_volume_index6", "bottle_volume_index7", "bottle_volume_index8",
            "bottle_volume_index9", "bottle_volume_index10", "bottle_volume_index11", "bottle_volume_index12", "bottle_volume_index13",
            "bottle_volume_index14", "bottle_volume_index15", "bottle_volume_index16",
            "bottle_volume_index17", "bottle_volume_index18"
    };


    //用户设置的小杯子容量
    public static int[][] volumes;
    /**
     * A final constant equal to ZH_LANGUATE, separate from the per-language codes above.
     */
    public static final int LANGUATE = 1;
    public final static String KEY_FIRST_OPEN_APP = "first_open_app";  //第一次打开程序
    public final static String KEY_FIRST_INIT_VOLUME = "first_init_volume";
    /**
     * Eighteen cup icons, one per entry of KEY_BOTTLE_VOLUME_INDEX. The cup index used by the
     * getters below is a position in this array and in the volumes table.
     */
    public static final int[] res = new int[]{R.drawable.bottle_type_1, R.drawable.bottle_type_2, R.drawable.bottle_type_3, R.drawable.bottle_type_4,
            R.drawable.bottle_type_5, R.drawable.bottle_type_6, R.drawable.bottle_type_7, R.drawable.bottle_type_8, R.drawable.bottle_type_9,
            R.drawable.bottle_type_10, R.drawable.bottle_type_11, R.drawable.bottle_type_12, R.drawable.bottle_type_13, R.drawable.bottle_type_14,
            R.drawable.bottle_type_15, R.drawable.bottle_type_16, R.drawable.bottle_type_17, R.drawable.bottle_type_18};

    //方案图片
    public static final int[][] plan_res = {{R.drawable.plan_custom},
            {R.drawable.plan_zdhd2, R.drawable.plan_zdhd, R.drawable.plan_qdhd},
            {R.drawable.plan_ganzao, R.drawable.plan_yanre}, {R.drawable.plan_huaiyun}, {R.drawable.plan_buru}};
    //方案饮水参数
    public static final int[][][] plan_volume = {{{31}, {43, 37, 33}, {36, 38}, {34}, {39}},
            {{30}, {42, 36, 32}, {35, 37}, {34}, {39}}};
    //方案名称
    public static final String[][] plan_name = {{"自定义"},
            {"重度活动", "中度活动", "轻度活动"},
            {"干燥", "炎热"}, {"孕期"}, {"哺乳"}};

    /**
     * Loads the string array on every call and indexes it directly, so an index past the array's
     * end throws ArrayIndexOutOfBoundsException.
     */
    public static String getBottleNameByIndex(Context context, int bottleIndex) {
        String[] result = context.getResources().getStringArray(R.array.bottle_list);
        return result[bottleIndex];
    }

    /**
     * Takes no Context and uses the application instance instead, so it can be called from code
     * that has no Context.
     */
    public static String[] getAllBottleNames() {
        String[] result = DrinkApplication.shareApplication().getResources().getStringArray(R.array.bottle_list);
        return result;
    }

    /**
     * Needs init() to have run first; before that volumes is null and this throws
     * NullPointerException. Row entries are 50 + 10 * index, so volumeIndex 10 gives 150 for any
     * cup.
     */
    public static int getVolumeByBottleAndIndex(int bottleIndex, int volumeIndex) {
        return volumes[bottleIndex][volumeIndex];
    }

    /**
     * Delegates to getVolumeByBottleAndIndex, so it has the same result and the same precondition.
     */
    public static int getEffectVolume(int bottleIndex, int vlumeIndex) {
        return getVolumeByBottleAndIndex(bottleIndex, vlumeIndex);
    }

    /**
     * Returns volumeIndex unchanged and ignores bottleIndex, unlike getEffectVolume.
     */
    public static int getEffectVolume2(int bottleIndex, int volumeIndex) {
        return volumeIndex;
    }

    /**
     * Returns the inner array itself, not a copy, so a caller writing into it changes the table
     * for every reader.
     */
    public static int[] getVolumeByBottle(int bottleIndex) {
        return volumes[bottleIndex];
    }

    /**
     * getBottleIcon, getBottleHistoryIcon and getBottleTypeIcon all return the same res entry for
     * a given index.
     */
    public static int getBottleIcon(int bottleIndex) {
        return res[bottleIndex];
    }

    public static int getBottleHistoryIcon(int bottleIndex) {
        return res[bottleIndex];
    }

    /**
     * Returns 18, the length of res, which is also the number of keys in KEY_BOTTLE_VOLUME_INDEX.
     */
    public static int getBottleTotal() {
        return res.length;
    }

    public static int getBottleTypeIcon(int bottleIndex) {
        return res[bottleIndex];
    }

    /**
     * Returns the shared array, not a copy.
     */
    public static int[] getAllBottleIcons() {
        return res;
    }

    /**
     * Builds one row of 120 volumes for each of the 18 cups: entry k is 50 + 10 * k, so the values
     * run from 50 up to 1240 (k = 119). The table is rebuilt on every call, while the stored
     * defaults are written only once.
     */
    public static void init() {
        volumes = new int[KEY_BOTTLE_VOLUME_INDEX.length][];
        for (int i = 0; i < KEY_BOTTLE_VOLUME_INDEX.length; i++) {
            int[] volumeByBottle = new int[120];
            for (int k = 0; k < 120; k++) {
                volumeByBottle[k] = 50 + k * 10;
            }
            volumes[i] = volumeByBottle;
        }

        // A stored value of 0 means the cup defaults have not been written yet.
        if (DataShare.getValue(KEY_FIRST_INIT_VOLUME) == 0) {
            // Has 18 default indices, one for each key. A default of 10 maps to 150 and a default
            // of 5 maps to 100 in a volumes row. If this array were shorter than the key array,
            // the loop would throw.
            int[] initIndexs = new int[]{10, 5, 5, 5, 10, 10, 10, 10, 10, 5, 5, 5, 10, 10, 10, 10, 10, 10};
            for (int i = 0; i < KEY_BOTTLE_VOLUME_INDEX.length; i++) {
                DataShare.putValue(KEY_BOTTLE_VOLUME_INDEX[i], initIndexs[i]);
            }
            // The flag is written only after every cup default, so a run that stops partway
            // through seeds all the cups again next time.
            DataShare.putValue(KEY_FIRST_INIT_VOLUME, 1);
        }
    }

    public static final int VOLUME_PER_CHAT = 500;
    public static final int VOLUME_MAX = 10000;


    //服务器地址
    public final static String BASE_URL = "https://www.drinkapp.example";


    /**
     * These are relative paths, not URLs; they are resolved against a location chosen by the code
     * that loads them.
     */
    public static final String DEFAULT_MAN_IMAGE = "headImage/man_default.png";
    public static final String DEFAULT_WOMAN_IMAGE = "headImage/woman_default.png";
    public static final String DEFAULT_MAN_CHAT_IMAGE = "headImage/default_chat_man.png";  //男性对话默认头像
    public static final String DEFAULT_WOMAN_CHAT_IMAGE = "headImage/default_chat_woman.png";  //女性对话默认头像

    /**
     * Chat-related preference keys; the stored names are the uppercase strings, not the constant
     * names.
     */
    public static final String KEY_CHAT_NEXT_VOLUME = "NEXT_CHAT_VOLUME";  //下次对话的饮水杯数
    public static final String KEY_CHAT_LAST_GET_TIME = "CHAT_LAST_GET_TIME";  //上次对话时间
    public static final String KEY_CHAT_NUM = "CHAT_NUM";  //对话次数

    public static final String ROBOT_USER_ID = "robot";  //机器人的id
    public final static int SEX_MAN = 0;
    public final static int SEX_WOMAN = 1;
    public final static int DEFAULT_CHAT_NUM = 1; //默认对话次数
    /**
     * The maximum number of messages shown in one day, per the inline comment; the code that
     * enforces it is elsewhere.
     */
    public final static int CHAT_DAY_MAX = 3; //一天之内显示的最大消息数量

    public static final String LIST_COLLECT_URL = "https://www.drinkapp.example/pay-service/private/list_collect.html";
    public static final String LIST_SHARE_URL = "https://www.drinkapp.example/pay-service/private/list_share.html";
    public static final String PRIVACY_POLICY_URL = "https://www.drinkapp.example/pay-service/private/privacy_drinkwater.html";
    /**
     * Like the other endpoint constants, this is BASE_URL followed by a fixed path.
     */
    public final static String CHECKCONFIG = Constants.BASE_URL + "/appsystem/main/checkConfigV2"; //查询对应内容
    //用户注册
    public final static String GET_USER_REGISTER = Constants.BASE_URL + "/drinkwater/main/register";
    //同步用户信息
    public final static String SYNC_USER_INFO = Constants.BASE_URL + "/drinkwater/main/syncUserInfo";
    //微信支付订单参数
    public final static String GET_ORDER_WX_PARAMS = Constants.BASE_URL + "/drinkwater/main/getPayOrderInfoWx";
    /**
     * Payment endpoints; ALIPAY_CALLBACK adds a bare path to BASE_URL, without the
     * /drinkwater/main prefix.
     */
    public final static String GET_VIPPAY_ORDER = Constants.BASE_URL + "/drinkwater/main/getPayOrderInfo";
    public final static String PAY_VIP_CONFIRM = Constants.BASE_URL + "/drinkwater/main/confirmPayResult";
    public final static String ALIPAY_CALLBACK = Constants.BASE_URL + "/alipay";
    public final static String GET_USER_INFO = Constants.BASE_URL + "/drinkwater/main/getUserInfo";
    public final static String VIP_PAY_SUCCESS = Constants.BASE_URL + "/drinkwater/main/vipPaySuccess";
    public final static int VIP_PRICE = 18;  //vip金额


    //喝水 提醒类型
    public final static int REWARD_TYPE_NORMAL = 0;            //普通提醒
    /**
     * Reminder reward types 0 to 2; REWARD_TYPE_NORMAL is 0.
     */
    public final static int REWARD_TYPE_DECADE = 1;             //1.庆贺玩法，庆祝十天等喝水提醒
    public final static int REWARD_TYPE_DOUBLE = 2;             //2.双击问号玩法，双击弹出惊喜提醒框


    //提醒方式
    public final static int MOSHI_TANCHUANG = 0;                    //弹窗
    /**
     * The reminder delivery modes are 0 (MOSHI_TANCHUANG) and 1; these ints are separate from the
     * preference key KEY_TANCHUANG_MOSHI.
     */
    public final static int MOSHI_TONGZHI = 1;                      //通知

    //vip充值方式
    public final static int WECHAT = 0;  //微信充值
    /**
     * The payment method codes are 0 and 1, the same values as the login type codes but a separate
     * set.
     */
    public final static int ALIPAY = 1;  //支付宝充值


    /**
     * Not final, so other code can turn product display off at runtime for the whole process.
     */
    public static boolean CAN_SHOW_PRODUCT = true;                    //是否可以显示福利券商品信息，基础信息不展示

    //多语言 更换的杯子初始化定义
    public static boolean b_update_to_8 = false;


    //任务id
    public final static int TASK_ID_FIRST_DRINK = 1;  //是否首次饮水

    /**
     * Task ids are not contiguous: 0, 1, then 10 to 14.
     */
    public final static int TASK_ID_TTA_VEDIO = 10;
    public final static int TASK_ID_TTA_REWARD_VEDIO = 11;

    public final static int TASK_ID_TENCENT_VEDIO = 12;
    public final static int TASK_ID_TTA_FULLAD = 13;
    public final static int TASK_ID_TENCENT_FULL = 14;


    /**
     * TASK_ID_SIGN shares the value 0 with other unrelated constants, so the meaning of the int
     * depends on which field it is compared against.
     */
    public final static int TASK_ID_SIGN = 0;  //每日签到
    /**
     * A String rather than an int, so a comparison against it must use equals.
     */
    public static final String HTTP_SUCCESS = "0";

    /**
     * Not final, so this rate can be changed at runtime and every later read sees the new value.
     */
    public static int GOLD_RATE = 1000;
    public static final int PAGE_SIZE = 5;
    /**
     * A separate field from BuildConfig.LOG_FILE_ENABLE; both are false, and changing one does not
     * change the other.
     */
    public static final boolean LOG_FILE_ENABLE = false;

    /**
     * This mutable flag and NEED_SHOW_PERMISSION both start true and are shared across the
     * process.
     */
    public static boolean NEED_SHOW_NOTIFICATION = true;   //是否允许更新通知栏 联合权限页面

    public static boolean NEED_SHOW_PERMISSION = true;

    /**
     * Null until some code assigns it; the ACTIVITY_* strings below are the values defined for
     * screens.
     */
    public static String LAST_ACTIVITY;   //上一个界面

    public final static String ACTIVITY_OTHER = "other";
    public final static String ACTIVITY_READ_NOTE = "read_note";
    public final static String ACTIVITY_MAIN = "main";
    public final static String ACTIVITY_ALARM = "alarm";

    /**
     * Null until it is assigned elsewhere, so readers must handle the unset case.
     */
    public static List<TbkModel> tbkList;

    /**
     * This mutable flag starts false.
     */
    public static boolean IS_IN_READ = false;
}

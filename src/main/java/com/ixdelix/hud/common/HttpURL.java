package com.ixdelix.hud.common;

// 服务端接口地址
public class HttpURL {
    // 基础URL
    // A setting: the system property "hud.server" points the app at another HUD server.
    public static final String BASE_URL = System.getProperty("hud.server", "http://hud-server.example:18080/HUDServer/");

    /**
     * CAR_ERROR_CODE does not use BASE_URL, so the hud.server setting leaves it unchanged.
     * UPLOAD_HABIT is BASE_URL itself with no action appended. UPLOAD_DRIVING_DATA and
     * UP_LODA_DRIVINGDATAENTITY name the same action, so both point at one URL.
     */
    public static final String CAR_ERROR_CODE = "";
    // 所有接口
    public static final String UPLOAD_HABIT = BASE_URL;
    // 登陆
    public static final String LOGIN_PATH = BASE_URL + "userlogin.action";
    // 用户注册
    public static final String REGISTER_URL = BASE_URL + "registeruser.action";
    // 查询车系
    public static final String GET_SERIES = BASE_URL + "getvehicleserieslist.action";

    // 查询产出年
    public static final String GET_PRODUCE_YEAR = BASE_URL + "getvehicleseriesvolumeyearlist.action";
    // 上传车辆图片
    public static final String UP_LOAD_CAR_PIC = BASE_URL + "uploadvehiclephoto.action";
    // 上传用户图片
    public static final String UP_LOAD_USER_PIC = BASE_URL + "uploaduserphoto.action";
    // 上传投诉信息图片
    public static final String UP_LOAD_COMPLAIN_PIC = BASE_URL + "uploaduserfeedbackscreen.action";
    // 紧急救援服务信息列表
    public static final String GET_EMERGENCY_RESCUE = BASE_URL + "getinsurancecompanylist.action";
    // 验证条形码
    public static final String BAR_CODE = BASE_URL + "verifyproductserialno.action";
    // 车系年产量
    public static final String VOLUME_URL = BASE_URL + "getvehicleseriesvolumelist.action";

    // 保存车辆信息
    public static final String SAVE_CAR_MESSAGE = BASE_URL + "registervehicle.action";
    // 修改车辆基本信息
    public static final String MODIFY_CAR_MESSAGE = BASE_URL + "modifyuservehicle.action";
    // 根据VIN查询车辆相关信息
    public static final String QUERY_VEHICLE_INFOBY_VIN = BASE_URL + "queryvehicleinfobyvin.action";

    // 查询设备首次注册时间
    public static final String QUERYDEVICEFIRSTREGISTERTIME = BASE_URL + "querydevicefirstregistertime.action";


    // 上传导航信息
    public static final String UPLOAD_NAVIGATIONINFO = BASE_URL + "uploadappnavigationinfo.action";
    // 查询车的DTC码
    public static final String QUERY_DTC_CODE = BASE_URL + "queryobddtccode.action";
    // 查询行驶路径
    public static final String GET_VEHICLE_TRIPS = BASE_URL + "getvehicletrips.action";
    // 查询行驶路径轨迹信息
    public static final String LOAD_HISTORY_TRACE_DETAIL = BASE_URL + "getvehicletriptrack.action";
    // 意见反馈
    public static final String FEEDBACK = BASE_URL + "uploaduserfeedback.action";
    // 上传行驶数据
    public static final String UPLOAD_DRIVING_DATA = BASE_URL + "uploadvehicledrivingdata.action";

    // 上传APP日志文件
    public static final String UPLOADAPPLOGFILE_URL = BASE_URL + "uploadapplogfile.action";

    // 上传APP连接HUD日志
    public static final String UPLOAD_APPHUDCONNECTLOG = BASE_URL + "uploadapphudconnectlog.action";

    // 用户车辆列表查询
    public static final String GETUSERVEHICLE = BASE_URL + "getuservehiclelist.action";
    // 车辆行程图表数据查询
    public static final String GET_JOURNEY_DATA = BASE_URL + "getUserVehicleTripChartData.action";
    // 修改用户信息接口
    public static final String UPDATE_USER_INFO = BASE_URL + "modifyuserinfo.action";
    // 查询行车限制状态
    public static final String TRAFFIC_CONTROLS = BASE_URL + "gettrafficrestrictionstate.action";
    // 获取用户常出行时间段
    public static final String GET_USER_DRIVING_HABIT_CHART_DATA = BASE_URL + "getUserDrivingHabitChartData.action";
    // 修改密码
    public static final String MODIFY_PASSWORD = BASE_URL + "changeuserpassword.action";
    // 车品牌列表查询
    public static final String VEHICLE_BRAND_NAME = BASE_URL + "getvehiclebrandlist.action";
    // 重置密码接口
    public static final String RESET_PASSWORD = BASE_URL + "resetuserpassword.action";

    // 上报firmware
    public static final String UPLOAD_firmwareinfo = BASE_URL + "uploadhudfirmwareinfo.action";
    // 上传HUD温度与亮度数据
    public static final String uploadHUD2APP_T_AND_H = BASE_URL + "uploadhudtempandbrightdata.action";
    // 上传HUD采集到的车辆行驶数据快照
    public static final String loadHUD2APPDRIVINGDATA = BASE_URL + "uploadanonymousvehicleobdtripdata.action";
	
	// 版本更新信息
    public static String PERCENTSDKUPDATEURL = BASE_URL + "new_version.xml";
    // 获取HUD版本信息
    public static String GETHUDINFO = BASE_URL + "gethudfileinformation.action";
    // 下载历史导航记录列表
    public static String DOWN_LODA_HISTORY_NAVIGATION_DIRECTORY = BASE_URL + "batchgetvehicletripsbytimestamp.action";
    // 上传历史导航记录数据
    public static String UP_LODA_HISTORY_NAVIGATION_DIRECTORY = BASE_URL + "batchuploadvehicletrips.action";
    // 上传行驶数据
    public static String UP_LODA_DRIVINGDATAENTITY = BASE_URL + "uploadvehicledrivingdata.action";
    // 上传驾驶习惯数据
    public static String UP_LODA_DRIVING_HABIT_ENTITY = BASE_URL + "uploaddrivinghabitdata.action";
    // 蓝牙语音
    public static String SCO_ENABLED = BASE_URL + "uploadbluetoothspeechrecognitionstate.action";
    // 查询蓝牙语音
    public static String GET_SCO_ENABLED = BASE_URL + "querybluetoothspeechrecognitionstate.action";

}

/*
 * Reads an NFC-V temperature-logging tag delivered by intent, turns its stored log into calibrated
 * Celsius readings, saves the result through the DAO and hands it to the web view as JSON.
 * onCreate prepares the adapter and the foreground-dispatch parameters and processes the launch
 * intent; onNewIntent routes later tags to the same handleIntent. handleIntent reads the
 * configuration block first, because parseFirstBlock fills the mask fields that later steps use:
 * clipping, start-time shift, per-code calibration inside readAllBlocks, and the mock-point steps
 * in packageTemperature. Results leave only through the static nfcData and success fields, written
 * by succeed or error, while readFailure and measureFull are reset at the start of each read and
 * raised during it.
 */
package com.ue.box.cordova.plugin.nfc.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.ue.asf.ID;
import com.ue.asf.activity.CordovaActivity;
import com.ue.asf.app.ASFApplication;
import com.ue.box.cordova.plugin.nfc.Configuration;
import com.ue.box.cordova.plugin.nfc.ErrorException;
import com.ue.box.cordova.plugin.nfc.ProductInfo;
import com.ue.box.cordova.plugin.nfc.Sl13a;
import com.ue.box.cordova.plugin.nfc.TagTemperature;
import com.ue.box.cordova.plugin.nfc.dao.NFCDAO;
import com.ue.box.cordova.plugin.nfc.util.DataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import xsf.util.BytesHelper;
import xsf.util.JSONHelper;
import xsf.util.Log;
import xsf.util.StringHelper;

/**
 * 读取 SL13A 温度标签，并将读取到的数据显示到网页中
 */
public class NFCActivity extends CordovaActivity implements NfcAdapter.CreateNdefMessageCallback {

    /**
     * NFC 数据
     */
    public static JSONObject nfcData;
    /**
     * 是否读取成功
     */
    public static boolean success;

    /**
     * 是否正在执行
     */
    private static boolean isRuning = false;

    /**
     * 上次运行结束时间
     */
    private static long runingTimeMillis = 0;

    /**
     * 日志 TAG
     */
    private final String TAG = "NFC";

    /**
     * 是否有 NFC 接口
     */
    private boolean hasNFC = false;

    /**
     * 数据访问对象
     */
    private NFCDAO dao;

    /**
     * 测量值起始点遮罩位
     */
    private int clipStartMask;
    /**
     * 测量值终止点遮罩位
     */
    private int clipEndMask;

    /**
     * Mock功能开关遮罩位
     */
    private int mockMask;
    /**
     * Mock数据遮罩位：相邻两个记录之间插入的 Mock 点数，
     * 记录间隔会被平分为 mockIntervalMask + 1 份
     */
    private int mockIntervalMask;
    /**
     * 温度码校准遮罩位，按温度区间分为 5 组
     */
    private int[] calibMask = new int[5];
    /**
     * 是否读取失败
     */
    private boolean readFailure = false;
    /**
     * 测量存储已满（地址指针为 255）
     */
    private boolean measureFull = false;
    /**
     * NFC 设备
     */
    private NfcAdapter nfcAdapter;
    /**
     * PendingIntent
     */
    private PendingIntent nfcPendingIntent;
    /**
     * intent filters
     */
    private IntentFilter[] tagFilters;
    /**
     * 技术列表
     */
    private String[][] techList;

    /**
     * The callback receives a string and does nothing with it.
     */
    ValueCallback<String> resultCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DAO is created before any NFC check, so it exists even on devices where handleIntent
        // never runs.
        dao = new NFCDAO(this);

        // The start page loads before the adapter checks, so the web view exists even when the
        // branches below only record an error into nfcData.
        super.loadUrl(ASFApplication.WWW_BASE + ASFApplication.INDEX_URL);

        // getDefaultAdapter returns null on hardware without NFC, which is the first error branch.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            error("NFC获取失败...");
        } else if(!nfcAdapter.isEnabled()){
            error("请启用NFC功能");
        } else {
            // hasNFC becomes true only when an adapter exists and is enabled; onNewIntent,
            // onResume, onPause and onDestroy all test it before touching the adapter.
            hasNFC = true;

            // Register callback
            nfcAdapter.setNdefPushMessageCallback(this, this);

            // SINGLE_TOP makes a dispatched tag reach this running instance through onNewIntent
            // instead of starting a new copy of the activity.
            nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            // Foreground dispatch matches a tag either by the NDEF_DISCOVERED filter or by
            // exposing the NfcV technology in this tech list.
            techList = new String[][] { { NfcV.class.getName() } };
            IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            tagFilters = new IntentFilter[] { ndefDetected };

            // The intent that launched the activity may already carry a tag, so it goes through
            // the same path as later intents.
            handleIntent(getIntent(), true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without a usable adapter, later tag intents are not read; they only overwrite nfcData
        // with the error message.
        if (hasNFC) {
            handleIntent(intent, false);
        } else {
            error("NFC获取失败...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(hasNFC) {
            // Foreground dispatch is enabled on every resume and turned off again in onPause,
            // because Android requires the disable call before the activity leaves the foreground.
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, tagFilters, techList);
        }
    }

    @Override
    protected void onPause() {

        if (this.hasNFC) {
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (this.hasNFC) {
            nfcAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Android Beam
     */
    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {

        // Returning null means no NDEF message is pushed when Android Beam asks for one.
        return null;
    }

    /**
     * 处理消息
     *
     * @param intent intent
     * @param isFirst 是否是刚启动
     *
     */
    protected void handleIntent(Intent intent, boolean isFirst) {
        // Static guard shared by every instance: a tag is ignored while a read runs or within 5000
        // ms after the last read finished. runingTimeMillis starts at 0, so the first tag always
        // passes; a tag arriving 3000 ms after a finished read is dropped.
        if (isRuning || (System.currentTimeMillis() - runingTimeMillis < 5000)) {
            return;
        }

        // Per-read state is cleared before anything can fail; success starts true and only error()
        // sets it to false.
        isRuning = true;
        nfcData = null;
        success = true;
        readFailure = false;
        measureFull = false;

        NfcV nfcv = null;

        // isStartup is true when a user id is present; it decides below whether an active tag is
        // switched to passive.
        boolean isStartup = StringHelper.isNotNullAndEmpty(ASFApplication.USER_ID);
        Log.d(TAG, "isStartup:" + isStartup);

        try {
            // 未获取到标签时不做处理
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // An intent without a tag returns here, but the finally block still clears isRuning
            // and starts the 5-second cooldown.
            if (tagFromIntent == null) return;

            ProductInfo productInfo = new ProductInfo();
            productInfo.setId(ID.getGuid());
            productInfo.setUserId(ASFApplication.USER_ID);

            // 获取uid
            String originUid;

            // The id bytes become a hex string, and the loop then walks it two characters at a
            // time from the end, reversing byte order: "A1B2C3" becomes "C3B2A1".
            byte[] uidArray = tagFromIntent.getId();
            originUid = BytesHelper.byteArrayToHexString(uidArray);

            //颠倒开始
            String reversal = "";
            for(int i = originUid.length() - 2; i >= 0; i = i - 2){
                reversal +=originUid.substring(i,i + 1);
                reversal +=originUid.substring(i + 1 ,i + 2);
            }
            originUid = reversal;
            //颠倒结束

            productInfo.setUid(originUid);

            // The labeled block lets a tag without NfcV support break out before connecting, so
            // nothing is saved or published and nfcData stays null.
            If:
            {
                nfcv = NfcV.get(tagFromIntent);
                // 该标签不支持 NFCV
                if (nfcv == null) break If;

                Sl13a.LogMode logMode = new Sl13a.LogMode();
                Sl13a.LogLimits logLimits = new Sl13a.LogLimits();

                // The tag must be connected before any Sl13a command; the finally block closes it
                // on every path.
                nfcv.connect();

                Sl13a sl13a = new Sl13a(nfcv);
                Sl13a.MeasureTime measureTime = new Sl13a.MeasureTime();

                // The configuration block is read and parsed before anything else, because
                // clipStartMask, clipEndMask, the mock masks and calibMask are all used further
                // down this method.
                byte[] configBlock = sl13a.readSingleBlock(Configuration.TAG_MARK_BLOCK);
                parseFirstBlock(configBlock);
                sl13a.getMeasurementSetup(measureTime, logLimits, logMode);

                productInfo.setLoggingForm(logMode.loggingForm);
                productInfo.setBatteryCheck(logMode.batteryCheckEnabled);
                productInfo.setStorageRule(logMode.storageRule);
                productInfo.setDelayTime(measureTime.delayTime);
                // The logging limits are stored as temperature codes and converted to Celsius
                // here; each reading is later compared against these values.
                productInfo.setTemperatureMax(Sl13a.convertTemperatureCodeToCelsius(logLimits.upperLimit));
                productInfo.setTemperatureMin(Sl13a.convertTemperatureCodeToCelsius(logLimits.lowerLimit));

                logMode.sensor = Sl13a.LogMode.Sensor.INTERNAL;
                int temperatureCode = sl13a.getTemperature();
                double temperature = Sl13a.convertTemperatureCodeToCelsius(temperatureCode);

                productInfo.setTemperature(temperature);
                productInfo.setInterval(logMode.interval);

                //获取电池相关信息
                int batteryCodeFull = sl13a.getBatteryLevel();
                double batteryVoltageFull = sl13a.convertBatteryCodeToVoltage(batteryCodeFull, 3.0);
                productInfo.setBatteryVoltage(batteryVoltageFull);

                Sl13a.MeasurementStatus status = new Sl13a.MeasurementStatus();
                Sl13a.LimitCounter counter = new Sl13a.LimitCounter();
                // getLogState fills status and counter in place; the measurement count and address
                // pointer used below come from status.
                sl13a.getLogState(status, counter);

                //设置已经替换的记录数量
                productInfo.setNumMemoryReplacements(status.numMemoryReplacements);
                // measureCount counts blocks, not values: with three values per block, 10
                // measurements give 3 blocks and the tenth value is not read.
                int measureCount = status.numMeasurements / Configuration.TAG_NUM_TEMPERATURE_PER_BLOCK;
                Log.d(TAG + ":", "measurements:" + status.numMeasurements + ",measurementAddressPointer:" + status.measurementAddressPointer);
                if (status.isActive){
                    Log.d(TAG, "标签激活状态");
                    productInfo.setActive(true);
                    // Only when a user id is present is setPassive sent; the record still reports
                    // active=true because it was set from the state read before.
                    if (isStartup) {
                        sl13a.setPassive();
                    }
                } else {
                    Log.d(TAG, "标签未激活状态");
                    productInfo.setActive(false);
                }

                // 地址指针为255时表示存储已满
                if (status.measurementAddressPointer == 255){
                    // A full log overrides the counted blocks with the fixed block total, and
                    // measureFull is copied into the record near the end.
                    measureCount = Configuration.TAG_NUM_MEASUER_BLOCKS;
                    measureFull = true;
                }

                // 与裁剪一致：不足 33 个值时不裁剪，起始时间不变；否则后移 clipStartMask 个间隔，
                // 例如 clipStartMask 为 2、间隔 60 秒时后移 120000 毫秒
                if (measureCount * Configuration.TAG_NUM_TEMPERATURE_PER_BLOCK < 33) {
                    productInfo.setStartTime(measureTime.startTime);
                } else {
                    Date startTime = new Date(measureTime.startTime.getTime() + clipStartMask * productInfo.getInterval() * 1000);
                    productInfo.setStartTime(startTime);
                }

                // Counts start at zero so a tag with no full blocks is still saved with zero
                // measurements and zero exceedances.
                productInfo.setNumMeasurements(0);
                productInfo.setNumExceeded(0);

                if(measureCount != 0) {
                    double[] originTemperatures = readAllBlocks(sl13a, measureCount);
                    // Clipping keeps indices from clipStartMask up to length minus clipEndMask: 40
                    // values with masks 2 and 3 keep indices 2 to 36, 35 values. The 33-value
                    // threshold is the same as for the start-time shift, so dates and readings
                    // stay aligned.
                    double[] temperatures = clipTemperatrures(originTemperatures, clipStartMask, originTemperatures.length - clipEndMask);
                    productInfo.setTemperatures(temperatures);

                    // 超过温度阈值以及 mock 处理
                    ArrayList<TagTemperature> temperatureInfo = packageTemperature(productInfo);
                    // The mock steps inside packageTemperature already added to numExceeded, so
                    // both counters are reset and recounted from the final list.
                    productInfo.setNumExceeded(0);
                    productInfo.setNumMeasurements(0);

                    productInfo.setStatus(0);
                    for (int i = 0; i < temperatureInfo.size(); i++){
                        TagTemperature tagTemperatureObj = temperatureInfo.get(i);
                        if (tagTemperatureObj.getTemperature() > tagTemperatureObj.getTemperatureMax()){
                            // Status bits are OR-ed over all points: 2 means some value above the
                            // maximum, 1 some value below the minimum, and 3 means both happened.
                            productInfo.setStatus(productInfo.getStatus() | 2);
                            productInfo.setNumExceeded(productInfo.getNumExceeded() + 1);
                        } else if (tagTemperatureObj.getTemperature() < tagTemperatureObj.getTemperatureMin()){
                            productInfo.setStatus(productInfo.getStatus() | 1);
                            productInfo.setNumExceeded(productInfo.getNumExceeded() + 1);
                        }
                    }
                    // numMeasurements is the size of the final list, so it includes every inserted
                    // mock point.
                    productInfo.setNumMeasurements(temperatureInfo.size());
                }

                productInfo.setDate(new Date().getTime());

                // 模拟 interval
                if (mockIntervalMask != 0) {
                    // The interval is divided only after packaging, because packageMockInterval
                    // splits the real interval itself and packageMockTemperature checks it against
                    // 300. Example: interval 300 and mockIntervalMask 2 store 100.
                    productInfo.setInterval(productInfo.getInterval() / (mockIntervalMask + 1));
                }

                //校准记录
                byte[] calibrationResp = sl13a.getCalibrationData();
                // Byte 0 of the calibration response is left out and bytes 1 to 4 are stored as
                // hex, in the same way block data is read from index 1 on.
                byte[] calibrationBytes = new byte[]{calibrationResp[1],calibrationResp[2],calibrationResp[3],calibrationResp[4]};
                productInfo.setCalibrationData(BytesHelper.byteArrayToHexString(calibrationBytes));
                productInfo.setReadFailure(readFailure);
                productInfo.setMeasureFull(measureFull);

                // The record is saved before it is published; if saving throws, the catch below
                // turns the read into an error and no page is loaded.
                dao.save(productInfo);
                // 输出到页面
                succeed(productInfo.toJSONObject());
            }

        } catch (Exception e) {
            // Any exception, including a too-short configuration block or a failed connect,
            // becomes an error object with the exception message and sets success to false.
            error(e.getMessage());
        } finally {
            // Close errors are ignored so that the timestamp and the isRuning reset below always
            // run.
            if (nfcv != null) {
                try {
                    nfcv.close();
                } catch (Exception e) {
                }
            }
            // The timestamp is taken on every exit, including early returns and errors, so the
            // cooldown follows failed reads as well.
            runingTimeMillis = System.currentTimeMillis();
            isRuning = false;
        }
    }

    /**
     * 检查连接，如未连接就尝试连接
     * 
     * @param nfcv
     * @return
     */
    private boolean connected(NfcV nfcv) {
        // Returns true when the tag was already connected or connect succeeded; any exception from
        // connect is swallowed and yields false.
        boolean connected = false;
        try {
            if (!nfcv.isConnected()) {
                nfcv.connect();
            }
            connected = true;
        } catch (Exception e) {}
        return connected;
    }

    /**
     * 启动 log
     * 
     * @param nfcv nfcv
     * @param sl13a sl13a
     * @param status status
     * @param counter counter
     * @param logLimits logLimits
     * @param logMode logMode
     * @param configBlock configBlock
     */
    private boolean startup(NfcV nfcv, Sl13a sl13a, Sl13a.MeasurementStatus status, Sl13a.LimitCounter counter,
                            Sl13a.LogLimits logLimits, Sl13a.LogMode logMode, byte[] configBlock) {
        // The retry loop checks the limit before incrementing, so it runs up to 11 passes, each
        // starting with a 500 ms sleep. errno 0 means initialize is attempted, and errno 1 means
        // the log mode is written and logging is started.
        int errno = 0, try_count = 0, max_try_count = 10, interval = 500;
        if (sl13a != null) {
            while (try_count <= max_try_count) {
                try_count++;

                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {}

                if (errno == 0) {
                    try {
                        connected(nfcv);
                        sl13a.initialize();
                    } catch (ErrorException e) {
                        Log.e(TAG, "initialize io error:" + e.getMessage());
                        // An ErrorException from initialize skips the rest of the pass; the next
                        // pass tries initialize again.
                        continue;
                    } catch (Exception e1) {
                        Log.d(TAG, "initialize error:" + e1.getMessage());
                        // Any other exception from initialize moves the state to 1, so this same
                        // pass goes on to set the log mode.
                        errno = 1;
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {}
                    }
                }

                if (errno == 1) {
                    try {
                        connected(nfcv);
                        sl13a.setLogMode(logLimits, logMode);

                        // startLog 前,将配置块的第 5 个字节置零
                        configBlock[4] = (byte) 0;
                        // The tag's log is started with the phone's current time.
                        sl13a.startLog(new Date());
                    } catch (ErrorException e) {
                        Log.e(TAG, "startLog io error:" + e.getMessage());
                        // An ErrorException while setting the mode or starting the log restarts
                        // the pass without checking the log state.
                        continue;
                    } catch (Exception e2) {
                        Log.e(TAG, "startLog error:" + e2.getMessage());
                    }

                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {}

                    try {
                        connected(nfcv);
                        sl13a.getLogState(status, counter);
                        // Success is reported only once the tag itself says it is active;
                        // otherwise the loop continues until the passes run out and false is
                        // returned.
                        if (status.isActive){
                            return true;
                        }
                    } catch (Exception e1) {
                        Log.d(TAG, "getLogState error:" + e1.getMessage());
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {}
                    }
                }
            }
        }
        return false;
    }

    /**
     * 写入NFC标签（未实现，始终返回 true）
     * 
     * @param tag
     * @param data 待写入的数据
     * @return true
     */
    private boolean writeNFC(Tag tag, byte[] data) {
        return true;
    }

    /**
     * 生成NdefRecord（未实现，始终返回 null）
     * 
     * @param data 待写入的数据
     * @param locale 语言
     * @param encodeInUtf8 utf8
     * @return
     */
    private NdefRecord createTextRecord(byte[] data, Locale locale, boolean encodeInUtf8) {

        return null;
    }

    /**
     * 创建Ndef
     * 
     * @return
     */
    private NdefMessage createNdefMessage(String text) {
        // Null or empty text yields a null message; otherwise one MIME record is built with the
        // fixed type, an empty id and the text's bytes in the platform default charset as payload.
        NdefMessage msg = null;

        // 将类型和字节数组放入 NdefRecord 中
        if(text != null && !text.equals("")) {
            byte[] textBytes = text.getBytes();
            NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "image/jpeg".getBytes(), new byte[0], textBytes);
            // 创建 NdefMessage
            msg = new NdefMessage(new NdefRecord[] { mimeRecord });
        }
        return msg;
    }

    /**
     * 返回成功消息
     *
     * @param data data
     */
    private void succeed(JSONObject data) {
        // Valid data is stored in the static nfcData and the web view navigates to nfc.html; the
        // JSON string itself is only logged. Null data is reported through error() instead.
        if (data != null) {
            nfcData = data;
            // 显示到网页
            String dataStr = data.toString();
            String url = ASFApplication.WWW_BASE + "nfc.html";
            Log.d(TAG, "url:" + url);
            this.appView.loadUrl(url);
            Log.d(TAG, dataStr);
        } else {
            error("无效的数据");
        }
    }

    /**
     * 返回错误消息
     *
     * @param message message
     */
    private void error(String message) {
        // The previous nfcData is replaced by an object holding only the message, and success
        // becomes false, so any earlier result from this read is lost.
        JSONObject error = new JSONObject();
        JSONHelper.put(error, "message", message);
        nfcData = error;
        success = false;
    }

    /**
     * 封装标签温度数据总包
     */
    private ArrayList<TagTemperature> packageTemperature(ProductInfo productInfo) {
        // The order matters: interval mock points are inserted first, and the temperature-mock
        // step then also examines those inserted points and uses their exceeded status.
        ArrayList<TagTemperature> temperatureList = packageTagTemperatureInfo(productInfo);
        ArrayList<TagTemperature> afterMockIntervalList = packageMockInterval(productInfo, temperatureList);
        return packageMockTemperature(productInfo, afterMockIntervalList);
    }

    /**
     * 根据间隔获取Mock后的列表
     * @param mTagTemperatureList 原温度列表
     * @return
     */
    private ArrayList<TagTemperature> packageMockInterval(ProductInfo productInfo, ArrayList<TagTemperature> mTagTemperatureList) {
        ArrayList<TagTemperature> mOutPutTemperatureList = new ArrayList<>();
        int mockCount;
        // Each reading is copied through; only when mockIntervalMask is non-zero and a following
        // reading exists are points inserted after it, so the last reading never gets any.
        for (int i = 0; i < mTagTemperatureList.size(); i++){
            TagTemperature tagTemperature = mTagTemperatureList.get(i);
            mOutPutTemperatureList.add(tagTemperature);
            if (i + 1 >= mTagTemperatureList.size() || mockIntervalMask == 0){
                continue;
            } else {
                TagTemperature lastTagTemperature = mTagTemperatureList.get(i + 1);
                mockCount = mockIntervalMask;
                Date lastDatetime = tagTemperature.getDate();
                for (int j = 0; j < mockCount; j++) {
                    double middleTemperatureValue;
                    if (tagTemperature.getTemperature() > lastTagTemperature.getTemperature()) {
                        // All three branches produce the same linear interpolation toward the next
                        // value. Example: 10.0 then 13.0 with mockIntervalMask 2 inserts 11.0 and
                        // 12.0; with interval 300 they fall at +100 s and +200 s.
                        middleTemperatureValue = tagTemperature.getTemperature() - (tagTemperature.getTemperature() - lastTagTemperature.getTemperature()) / (mockCount + 1) * (j + 1);
                    } else if (tagTemperature.getTemperature() < lastTagTemperature.getTemperature()) {
                        middleTemperatureValue = tagTemperature.getTemperature() +  (lastTagTemperature.getTemperature() - tagTemperature.getTemperature()) / (mockCount + 1) * (j + 1);
                    } else {
                        middleTemperatureValue = tagTemperature.getTemperature();
                    }
                    lastDatetime = new Date(lastDatetime.getTime() + productInfo.getInterval()/(mockCount + 1) * 1000);
                    TagTemperature middleTagTemperatureObject = new TagTemperature();
                    middleTagTemperatureObject.setTagId(tagTemperature.getTagId());
                    if (middleTemperatureValue > tagTemperature.getTemperatureMax()){
                        middleTagTemperatureObject.setExceededStatus(middleTagTemperatureObject.getExceededStatus() | 2);
                        // Inserted points outside the limits are counted into numExceeded here;
                        // the caller resets and recounts afterwards.
                        productInfo.setNumExceeded(productInfo.getNumExceeded() + 1);
                    } else if (middleTemperatureValue < tagTemperature.getTemperatureMin()){
                        middleTagTemperatureObject.setExceededStatus(middleTagTemperatureObject.getExceededStatus() | 1);
                        productInfo.setNumExceeded(productInfo.getNumExceeded() + 1);
                    } else {
                        middleTagTemperatureObject.setExceededStatus(0);
                    }
                    middleTagTemperatureObject.setTemperature(middleTemperatureValue);
                    middleTagTemperatureObject.setTemperatureMax(tagTemperature.getTemperatureMax());
                    middleTagTemperatureObject.setTemperatureMin(tagTemperature.getTemperatureMin());
                    middleTagTemperatureObject.setDate(lastDatetime);
                    mOutPutTemperatureList.add(middleTagTemperatureObject);
                }
            }
        }
        return mOutPutTemperatureList;
    }

    /**
     * 根据预警情况获取Mock后的列表
     * @param mTagTemperatureList
     * @return
     */
    private ArrayList<TagTemperature> packageMockTemperature(ProductInfo productInfo, ArrayList<TagTemperature> mTagTemperatureList) {
        ArrayList<TagTemperature> mOutPutTemperatureList = new ArrayList<>();
        long mockCount;
        for (int i = 0; i < mTagTemperatureList.size(); i++){
            TagTemperature tagTemperature = mTagTemperatureList.get(i);
            mOutPutTemperatureList.add(tagTemperature);
            // Extra points are inserted only when mockMask is 1, the interval is exactly 300
            // seconds, the point already exceeded a limit and a next point exists.
            if (mockMask == 1 && productInfo.getInterval() == 300 && tagTemperature.getExceededStatus() != 0 && i + 1 < mTagTemperatureList.size()) {
                TagTemperature lastTagTemperature = mTagTemperatureList.get(i + 1);
                // 减一是因为初始有存在tagTemperature
                mockCount = productInfo.getInterval() / 60 - 1;
                Date lastDatetime = tagTemperature.getDate();
                for (int j = 0; j < mockCount; j++) {
                    double middleTemperatureValue;
                    if (tagTemperature.getTemperature() > lastTagTemperature.getTemperature()) {
                        middleTemperatureValue = tagTemperature.getTemperature() - (tagTemperature.getTemperature() - lastTagTemperature.getTemperature()) / (mockCount + 1) * (j + 1);
                    } else if (tagTemperature.getTemperature() < lastTagTemperature.getTemperature()) {
                        middleTemperatureValue = tagTemperature.getTemperature() +  (lastTagTemperature.getTemperature() - tagTemperature.getTemperature()) / (mockCount + 1) * (j + 1);
                    } else {
                        middleTemperatureValue = tagTemperature.getTemperature();
                    }
                    lastDatetime = new Date(lastDatetime.getTime() + 60000);
                    TagTemperature middleTagTemperatureObject = new TagTemperature();
                    middleTagTemperatureObject.setTagId(tagTemperature.getTagId());
                    if (middleTemperatureValue > tagTemperature.getTemperatureMax()){
                        middleTagTemperatureObject.setExceededStatus(middleTagTemperatureObject.getExceededStatus() | 2);
                    } else if (middleTemperatureValue < tagTemperature.getTemperatureMin()){
                        middleTagTemperatureObject.setExceededStatus(middleTagTemperatureObject.getExceededStatus() | 1);
                    } else {
                        middleTagTemperatureObject.setExceededStatus(0);
                    }
                    middleTagTemperatureObject.setTemperature(middleTemperatureValue);
                    middleTagTemperatureObject.setTemperatureMax(tagTemperature.getTemperatureMax());
                    middleTagTemperatureObject.setTemperatureMin(tagTemperature.getTemperatureMin());
                    middleTagTemperatureObject.setDate(lastDatetime);
                    mOutPutTemperatureList.add(middleTagTemperatureObject);
                }
            }
        }
        return mOutPutTemperatureList;
    }

    /**
     * 解析配置块中的遮罩位
     * @param configBlock
     * @return
     */
    private boolean parseFirstBlock(byte[] configBlock) {
        boolean result = true;
        // A one-byte response is treated as no data: the masks keep the values from the previous
        // read in this activity, and false is returned. Any other response must have at least five
        // bytes, or the indexing throws.
        if (configBlock.length != 1){
            // 第 5 字节：高 4 位为开始遮罩位，低 4 位为结束遮罩位
            clipStartMask = configBlock[4] >> 4 & 0xf;
            clipEndMask = configBlock[4] & 0xf;

            // 第 4 字节：bit0 mockMask，bit1-2 mockIntervalMask，bit4-7 校准位
            mockMask = configBlock[3] & Configuration.MASK_MOCK_TEMPERATURE;
            // Example for byte 0x25: mockIntervalMask is (0x25 >> 1) & 3 = 2 and calibMask[0] is
            // 2; mockMask depends on the configured mask constant.
            mockIntervalMask = configBlock[3] >> 1 & 3;
            calibMask[0] = configBlock[3] >> 4 & 0xf;
            // 第 3、2 字节：其余校准位
            calibMask[1] = configBlock[2] & 0xf;
            calibMask[2] = configBlock[2] >> 4 & 0xf;
            calibMask[3] = configBlock[1] & 0xf;
            calibMask[4] = configBlock[1] >> 4 & 0xf;

        } else {
            result = false;
        }
        return result;
    }

    /**
     * 根据设置裁剪数据
     * @param originTemperatures
     * @param start
     * @param end
     * @return
     */
    private double[] clipTemperatrures(double[] originTemperatures, int start, int end) {
        double[] afterTemperatures;
        // Below 33 values the same array is returned uncopied. Otherwise, with each mask at most
        // 15, start is at most 15 and end at least 18, so copyOfRange never gets a start beyond
        // its end.
        if (originTemperatures.length >= 33){
            afterTemperatures = Arrays.copyOfRange(originTemperatures, start, end);
        } else {
            afterTemperatures = originTemperatures;
        }
        return afterTemperatures;
    }

    /**
     * 读取标签温度数据
     * @param sl13a
     * @param measureCount
     * @return
     */
    private double[] readAllBlocks(Sl13a sl13a, int measureCount) {
        int blockNumber = Configuration.TAG_MEASUREMENT_FIRST_BLOCK;
        int blocksPerCycle = Configuration.TAG_READ_BLOCK_MAX_LENGTH;
        int cycle = 1;
        // 每次最多读取 32 个块，超出时分多次读取
        if (measureCount > blocksPerCycle) {
            if (measureCount % blocksPerCycle == 0) {
                cycle = (measureCount / blocksPerCycle);
            } else {
                cycle = (measureCount / blocksPerCycle) + 1;
            }
        }

        // This first array is replaced by the parsed results; the final length is still
        // measureCount times the values per block, because each parse returns a full-size array
        // even on failure.
        double[] allTemperatures = new double[measureCount * Configuration.TAG_NUM_TEMPERATURE_PER_BLOCK];
        double[][] allTemperaturesBlocks = new double[cycle][blocksPerCycle * Configuration.TAG_NUM_TEMPERATURE_PER_BLOCK];

        if (cycle != 1) {
            // 第一步获取前cycle-1组数据
            for (int i = 0; i < cycle - 1; i++ ) {
                // Each full read covers exactly blocksPerCycle blocks, and blockNumber advances by
                // the same amount so the reads do not overlap.
                allTemperaturesBlocks[i] = parseBlockTemperatures(sl13a, blockNumber, blocksPerCycle);
                // 每次加blocksPerCycle的值
                blockNumber = blockNumber + blocksPerCycle;
                if (i == 0) {
                    allTemperatures = allTemperaturesBlocks[0];
                } else {
                    allTemperatures = combineTemperature(allTemperatures, allTemperaturesBlocks[i]);
                }
            }
            // 最后一组数据
            allTemperaturesBlocks[cycle -1] = parseBlockTemperatures(sl13a, blockNumber, measureCount - ((cycle -1)* blocksPerCycle));
            allTemperatures = combineTemperature(allTemperatures, allTemperaturesBlocks[cycle - 1]);
        } else {
            allTemperatures = parseBlockTemperatures(sl13a, blockNumber, measureCount);
        }
        return allTemperatures;
    }

    /**
     * 读取标签中某个区间内的数据
     * @param sl13a
     * @param blockNumber
     * @param totalBlocks
     * @return
     */
    private double[] parseBlockTemperatures(Sl13a sl13a, int blockNumber, int totalBlocks) {
        // The result is sized before reading, so on any failure the caller still gets the expected
        // length, with unread slots left at 0.0.
        double[] postTemperatures = new double[totalBlocks * Configuration.TAG_NUM_TEMPERATURE_PER_BLOCK];
        try {
            byte[] blocks = sl13a.readMultipleBlocks(blockNumber, totalBlocks);
            // Byte 0 of the response is a flag; the value 1 marks a failed read, and the
            // zero-filled array is returned.
            if ((blocks[0] & 0xFF) == 1) {
                readFailure = true;
                return postTemperatures;
            }
            int temperatureIndex = 0;

            // 读取标签中温度数据需颠倒4字节
            byte[] byteArr = new byte[4];
            for (int i = 1; i <= totalBlocks; i++) {
                for (int j = 0; j < 4; j++) {
                    // Block i occupies response bytes 4i-3 to 4i; copying them in reverse puts
                    // byte 4i first, so block 1 uses bytes 4, 3, 2, 1.
                    byteArr[j] = blocks[i * 4 - j];
                }
                String temperatureBlock = DataUtil.byteArrayToString(byteArr);
                if (Configuration.DEBUG) {
                    Log.d("==CoolTAG==", "temperature datas " + i + " :[" + temperatureBlock + "]");
                }
                // 每个块包含 3 个 10 位的温度码
                for (int j = 0; j < Configuration.TAG_NUM_TEMPERATURE_PER_BLOCK; j++) {
                    // Codes are cut from the right end of the bit string: j = 0 takes the last 10
                    // characters, j = 1 the 10 before them, and j = 2 the next 10.
                    int start = temperatureBlock.length() - j * 10 - 10;
                    int end = temperatureBlock.length() - j * 10;
                    try {
                        int temperatureCode = Integer.parseInt(temperatureBlock.substring(start, end), 2);
                        int calibratedTemperatureCode = calibrateTemperatureCode(temperatureCode);
                        // 校准程序设置校准位，对标签温度码进行数值调整
                        postTemperatures[temperatureIndex++] = Sl13a.convertTemperatureCodeToCelsius(calibratedTemperatureCode);
                    } catch (Exception e) {
                        // A code that cannot be parsed ends the whole range early; later slots
                        // stay 0.0 and readFailure is not set in this case.
                        return postTemperatures;
                    }
                }
            }
        } catch (Exception e1) {
            // A read that throws (tag moved away, I/O error) is flagged as the error flag above is.
            readFailure = true;
        }
        return postTemperatures;
    }

    /**
     * double型数组合并
     * @param temperatureA
     * @param temperatureB
     * @return
     */
    public static double[] combineTemperature(double[] temperatureA, double[] temperatureB) {
        // The result holds all of temperatureA followed by all of temperatureB; the inputs are not
        // changed.
        double[] temperatureArray = new double[temperatureA.length + temperatureB.length];
        for (int i = 0; i < temperatureArray.length; i++) {
            if (i < temperatureA.length) {
                temperatureArray[i] = temperatureA[i];
            } else {
                temperatureArray[i] = temperatureB[i - temperatureA.length];
            }
        }
        return temperatureArray;
    }

    /**
     * 校准温度码：按温度码所在区间选择校准位，bit3 为符号位，低 3 位为调整值
     * @param temperatureCode
     * @return
     */
    private int calibrateTemperatureCode(int temperatureCode) {
        int calibratedTemperatureCode;
        // The thresholds are tested from highest to lowest, so the first matching range picks the
        // group: codes above LIMIT_CALIB_CODE_20 use calibMask[0], and codes at or below
        // LIMIT_CALIB_CODE_MINUS10 use calibMask[4].
        if (temperatureCode > Configuration.LIMIT_CALIB_CODE_20) {
            // Bit 3 of the mask chooses the direction and bits 0 to 2 give the amount, so the code
            // moves by at most 7. Example: mask 0xB adds 3 and mask 0x5 subtracts 5.
            if ((calibMask[0] & 8) == 0) {
                calibratedTemperatureCode = temperatureCode - (calibMask[0] & 7);
            } else {
                calibratedTemperatureCode = temperatureCode + (calibMask[0] & 7);
            }
        } else if (temperatureCode > Configuration.LIMIT_CALIB_CODE_10){
            if ((calibMask[1] & 8) == 0){
                calibratedTemperatureCode = temperatureCode - (calibMask[1] & 7);
            }else {
                calibratedTemperatureCode = temperatureCode + (calibMask[1] & 7);
            }
        } else if (temperatureCode > Configuration.LIMIT_CALIB_CODE_0) {
            if ((calibMask[2] & 8) == 0) {
                calibratedTemperatureCode = temperatureCode - (calibMask[2] & 7);
            } else {
                calibratedTemperatureCode = temperatureCode + (calibMask[2] & 7);
            }
        } else if (temperatureCode > Configuration.LIMIT_CALIB_CODE_MINUS10){
            if ((calibMask[3] & 8) == 0) {
                calibratedTemperatureCode = temperatureCode - (calibMask[3] & 7);
            } else {
                calibratedTemperatureCode = temperatureCode + (calibMask[3] & 7);
            }
        } else {
            if ((calibMask[4] & 8) == 0) {
                calibratedTemperatureCode = temperatureCode - (calibMask[4] & 7);
            } else {
                calibratedTemperatureCode = temperatureCode + (calibMask[4] & 7);
            }
        }
        return calibratedTemperatureCode;
    }


    /**
    *针对每个sl13a生成tagTemperature对象
    **/
    private ArrayList<TagTemperature> packageTagTemperatureInfo(ProductInfo productInfo) {
        ArrayList<TagTemperature> temperatureList = new ArrayList<TagTemperature>();
        // One point is built per clipped reading; the limits are the same for every point.
        int count = productInfo.getTemperatures().length;
        for (int j = 0; j < count; j++){
            TagTemperature tagTemperatureObj = new TagTemperature();
            tagTemperatureObj.setTagId(productInfo.getUid());
            // Dates step one interval per index from the already-shifted start time, matching the
            // clipped array. Example: interval 60 puts index 3 at start plus 180000 ms.
            tagTemperatureObj.setDate(new Date(productInfo.getStartTime().getTime() + productInfo.getInterval() * 1000 * j));
            tagTemperatureObj.setTemperature(productInfo.getTemperatures()[j]);
            tagTemperatureObj.setTemperatureMax(productInfo.getTemperatureMax());
            tagTemperatureObj.setTemperatureMin(productInfo.getTemperatureMin());
            tagTemperatureObj.setExceededStatus(0);

            // Above the maximum sets bit 2 and below the minimum sets bit 1; a value equal to a
            // limit keeps status 0.
            if (tagTemperatureObj.getTemperature() > tagTemperatureObj.getTemperatureMax()){
                tagTemperatureObj.setExceededStatus(tagTemperatureObj.getExceededStatus() | 2);
            } else if (tagTemperatureObj.getTemperature() < tagTemperatureObj.getTemperatureMin()){
                tagTemperatureObj.setExceededStatus(tagTemperatureObj.getExceededStatus() | 1);
            }
            temperatureList.add(tagTemperatureObj);
        }
        return temperatureList;
    }
}

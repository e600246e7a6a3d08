package com.ue.box.cordova.plugin.nfc;

import android.nfc.tech.NfcV;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import xsf.util.BytesHelper;
import xsf.util.Log;

/**
 * <h3>Class description</h3>
 *
 * <p>
 * Driver for the SL13A NFC (ISO 15693) sensor tag
 * </p>
 */
public class Sl13a {

    static final byte ISO15693_ERROR_FLAG = 1;
    static final byte INVENTORY_CC = 1;
    static final byte STAY_QUIET_CC = 2;
    static final byte READ_SINGLE_BLOCK_CC = 32;
    static final byte WRITE_SINGLE_BLOCK_CC = 33;
    static final byte LOCK_BLOCK_CC = 34;
    static final byte READ_MULTIPLE_BLOCKS_CC = 35;
    static final byte WRITE_MULTIPLE_BLOCKS_CC = 36;
    static final byte SELECT_CC = 37;
    static final byte RESET_TO_READY = 38;
    static final byte WRITE_AFI_CC = 39;
    static final byte LOCK_AFI_CC = 40;
    static final byte WRITE_DSFID_CC = 41;
    static final byte LOCK_DSFID_CC = 42;
    static final byte GET_SYSTEM_INFORMATION_CC = 43;
    static final byte GET_MULTIPLE_BLOCK_SECURITY_STATUS_CC = 44;
    static final byte GET_TEMPERATURE_CC = (byte) 0xAD;
    static final byte INITIALIZE_CC = (byte)0xAC;
    static final byte VERIFY_PASSWORD_CC = (byte)0xAB;
    static final byte GET_BATTERY_LEVEL_CC = (byte)0xAA;
    static final byte GET_CALIBRATION_DATA_CC = (byte)0xA9;
    static final byte GET_LOG_STATE_CC = (byte)0xA8;
    static final byte START_LOG_CC = (byte)0xA7;
    static final byte SET_PASSIVE_CC = (byte)0xA6;
    static final byte SET_INTERNAL_CALIBRATION_DATA_CC = (byte)0xA5;
    static final byte SET_EXTERNAL_CALIBRATION_DATA_CC = (byte)0xA4;
    static final byte GET_MEASUREMENT_SETUP_CC = (byte)0xA3;
    static final byte SET_LOG_LIMITS_CC = (byte)0xA2;
    static final byte SET_LOG_MODE_CC = (byte)0xA1;
    static final byte SET_PASSWORD_CC = (byte)0xA0;
    static final String TAG = "Sl13a";

    protected NfcV nfcv;

    /**
     * Constructor
     */
    public Sl13a(NfcV nfcv) {
        this.nfcv = nfcv;
    }

    /**
     * Set the logging of the Tag in passive mode
     * @return the one byte response; 0x00 if the command succeeded
     */
    public byte[] setPassive() throws IOException {

        Log.d("NFC", "setPassive...");

        byte[] resp = transceive(SET_PASSIVE_CC);

        //we are looking for clean 1 byte long response; error flag is set if response is different
        checkResponse(1, resp);

        return resp;
    }

    /**
     * Read the device calibration data
     * @return 9 byte response; the first byte holds the error flags
     * @throws IOException
     */
    public byte[] getCalibrationData() throws IOException {

        Log.d("NFC", "getCalibrationData...");

        byte[] resp = transceive(GET_CALIBRATION_DATA_CC);

        //we are looking for clean 9 byte long response; error flag is set if response is different
        checkResponse(9, resp);

        return resp;
    }

    /**
     * Start the logging; the current time (GMT+8) is sent as the start time
     * @param at unused
     * @return (only) If the command succeeded the contents of the response buffer is 0x00
     */
    public byte[] startLog(Date at) throws IOException {

        Log.d("NFC", "startLog...");

        TimeZone tz = TimeZone.getTimeZone("GMT+8"); // or PST, MID, etc ...
        Date date = new Date();
        // This changes the default time zone for the whole process, not only this call.
        // Calendar.getInstance below and every later use of the default zone in the app see GMT+8.
        TimeZone.setDefault(tz);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR) - 2000;
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        //pack the date and time into 4 bytes, least significant byte first
        int monthBits = (month >> 2) & 0x03;
        int byte3 = ((year << 2) & 0xFC) | monthBits;
        monthBits = (month << 6) & 0xC0;
        int monthDay = monthBits | (day << 1) & 0x3E;
        int byte2 = ((hour >> 4) & 1) | monthDay;
        int byte1 = ((hour << 4) & 0xF0) | (minute >> 2) & 0x0F;
        int byte0 = ((minute << 6) & 0xC0) | (second & 0x3F);
        // Bytes go out least significant first, so startTime[3] carries year and month-high bits.
        // setStartTime decodes this same layout.
        byte[] startTime = {(byte) (byte0 & 0xFF), (byte) (byte1 & 0xFF), (byte) (byte2 & 0xFF), (byte) (byte3 & 0xFF)};
        byte[] resp = transceive(START_LOG_CC, startTime);

        //we are looking for clean 1 byte long response; error flag is set if response is different
        checkResponse(1, resp);

        return resp;
    }

    /**
     * Read single block
     * @param block The 8 bit block number of the block to be read. Value 0x00 addresses the first block
     * @return the raw response of the tag
     */
    public byte[] readSingleBlock(int block) throws IOException {

        Log.d("NFC", "readSingleBlock...");

        if (block < 0 || block > 255)
            throw new IllegalArgumentException("block number must be within 0-255");

        byte[] bs = {(byte) (block & 0xFF)};
        byte[] resp = transceive(READ_SINGLE_BLOCK_CC, bs);

        //we don't know the exact length of the response in advance, so we don't check it now

        return resp;
    }

    /**
     * Write single block
     * @param block 8-bit Address of the block to be written (not sent to the tag)
     * @param data the command parameters sent to the tag
     * @return the one byte response; 0x00 if the command succeeded
     */
    public byte[] writeSingleBlock(int block, byte[] data) throws IOException {

        Log.d("NFC", "writeSingleBlock...");

        byte[] resp = transceive(WRITE_SINGLE_BLOCK_CC, data);

        //we are looking for clean 1 byte long response; error flag is set if response is different
        checkResponse(1, resp);

        return resp;
    }

    /**
     * Initialize the TAG
     * @return the one byte response; 0x00 if the command succeeded
     */

    public byte[] initialize() throws IOException {

        Log.d("NFC", "initialize...");

        byte[] bs = {(byte) 0, (byte) 0, (byte) 0, (byte) 0};

        byte[] resp = transceive(INITIALIZE_CC, bs);

        //we are looking for clean 1 byte long response; error flag is set if response is different
        checkResponse(1, resp);

        return resp;
    }

    /**
     * Read multiple blocks
     * @param block The 8 bit block number of the block to be read. Value 0x00 addresses the first block
     * @param length The number of blocks to be read
     * @return the raw response of the tag
     */
    public byte[] readMultipleBlocks(int block, int length) throws IOException {

        Log.d("NFC", "readMultipleBlocks...");

        if (block < 0 || block > 255)
            throw new IllegalArgumentException("Start block must be within 0-255");

        if (length < 0) //invalid block length
            throw new IllegalArgumentException("Number of blocks to read must be within 0-255");

        // Blocks block..block+length-1 must end at or before block 255. For example, start 250
        // with length 6 passes and start 250 with length 7 throws.
        if (length + block > 256) //across the memory end
            throw new IllegalArgumentException("Read length exceeds last block");

        // `length - 1 & 0xFF` parses as (length - 1) & 0xFF, because subtraction binds tighter
        // than &. For example, block 10 with length 4 sends 0x0A, 0x03.
        byte[] bs = {(byte) (block & 0xFF), (byte) (length - 1 & 0xFF)};
        byte[] resp = transceive(READ_MULTIPLE_BLOCKS_CC, bs);

        //we don't know the exact length of the response in advance, so we don't check it now

        return resp;
    }

    /**
     * Returns the system information object
     */
    public SystemInformation getSystemInformation() throws IOException {

        Log.d("NFC", "getSystemInformation...");

        byte[] resp = transceive(GET_SYSTEM_INFORMATION_CC);

        //we are looking for a 15 byte long response
        checkResponse(15, resp);

        SystemInformation result = new SystemInformation();

        int n = 0;  //response byte read index

        // 应答：[标志][信息标志][8 字节 UID][可选字段]，n 指向第一个可选字段
        result.uid = new byte[8];
        System.arraycopy(resp, 2, result.uid, 0, 8);
        n += 10;

        //check for presence of optional fields
        if ((resp[1] & 0x01) == 0x01) {
            result.dsfidAvailable = true;
            result.dsfid = resp[n++];
        } else {
            result.dsfidAvailable = false;
        }

        if ((resp[1] & 0x02) == 0x02) {
            result.afiAvailable = true;
            result.afi = resp[n++];
        } else {
            result.afiAvailable = false;
        }

        if ((resp[1] & 0x04) == 0x04) {
            result.memorySizeAvailable = true;
            // Only the low 5 bits of this byte are the block size. numBlocks takes the full byte
            // as 0-255.
            result.blockSize = resp[n++] & 0x1F;
            result.numBlocks = resp[n++] & 0xFF;
        } else {
            result.memorySizeAvailable = false;
        }

        if ((resp[1] & 0x08) == 0x08) {
            result.icReferenceAvailable = true;
            result.icReference = resp[n++];
        }

        return result;
    }

    /**
     * Sets the system, user or measurement password.
     *
     * @param passwordLevel the level of the password to set
     * @param password the password; its four bytes are sent least significant byte first
     */
    public void setPassword(PasswordLevel passwordLevel, int password) throws IOException {
        // The int is split little-endian. For example, 0x12345678 is sent as 78 56 34 12.
        byte[] bs = {(byte) (password & 0xff), (byte) ((password >> 8) & 0xff),
                (byte) ((password >> 16) & 0xff), (byte) ((password >> 24) & 0xff)};
        setPassword(passwordLevel, bs);
    }

    /**
     * Sets the system, user or measurement password.
     *
     * @param passwordLevel the level of the password to set
     * @param password the password; at least four bytes
     */
    public void setPassword(PasswordLevel passwordLevel, byte[] password) throws IOException {
        Log.d("NFC", "setPassword...");

        byte level = 0;
        // A null passwordLevel throws NullPointerException from the switch itself, before the
        // default branch is reached.
        switch (passwordLevel) {
            case SYSTEM:
                level = 0x01;
                break;
            case USER:
                level = 0x02;
                break;
            case MEASUREMENT:
                level = 0x03;
                break;
            default:
                Log.e(TAG, String.format("Unkown passwordLevel argument value: " + passwordLevel));
                throw new IllegalArgumentException("Unkown passwordLevel argument value: " + passwordLevel);
        }
        // The payload is [level, password byte 0..3], 5 bytes in all.
        byte[] bs = new byte[5];
        bs[0] = level;
        // This check runs before arraycopy, so a short array fails with this message rather than
        // an index exception. Only the first 4 bytes of a longer array are sent.
        if (password.length < 4)
            throw new IllegalArgumentException("Password byte array too short");
        System.arraycopy(password, 0, bs, 1, 4);
        byte[] resp = transceive(SET_PASSWORD_CC, bs);

        checkResponse(1, resp);
    }

    /**
     * Opens the system, user or measurement area.
     *
     * @param passwordLevel the level of the area to open
     * @param password the password; its four bytes are sent least significant byte first
     */
    public void openArea(PasswordLevel passwordLevel, int password) throws IOException {
        byte[] bs = {(byte) (password & 0xff), (byte) ((password >> 8) & 0xff),
                (byte) ((password >> 16) & 0xff), (byte) ((password >> 24) & 0xff)};
        openArea(passwordLevel, bs);
    }

    /**
     * Opens the system, user or measurement area.
     *
     * @param passwordLevel the level of the area to open
     * @param password the password of the area; at least four bytes
     */
    public void openArea(PasswordLevel passwordLevel, byte[] password) throws IOException {

        Log.d("NFC", "openArea...");

        byte level = 0;
        switch (passwordLevel) {
            case SYSTEM:
                level = 0x01;
                break;
            case USER:
                level = 0x02;
                break;
            case MEASUREMENT:
                level = 0x03;
                break;
            default:
                Log.e(TAG, String.format("Unkown passwordLevel argument value: " + passwordLevel));
                throw new IllegalArgumentException("Unkown passwordLevel argument value: " + passwordLevel);
        }
        //the high bit marks an open area request
        level = (byte) (level | 0x80);
        byte[] bs = new byte[5];
        bs[0] = level;
        if (password.length < 4)
            throw new IllegalArgumentException("Password byte array too short");
        System.arraycopy(password, 0, bs, 1, 4);
        byte[] resp = transceive(SET_PASSWORD_CC, bs);

        checkResponse(1, resp);
    }

    /**
     * Sets the mode of logging.
     *
     * @param limits the limit parameters; the extreme upper limit is sent with the log mode
     * @param mode the log mode details
     */
    public void setLogMode(LogLimits limits, LogMode mode) throws IOException {

        Log.d("NFC", "setLogMode...");

        byte[] bs = logModeToByteArray(limits, mode);

        byte[] resp = transceive(SET_LOG_MODE_CC, bs);

        checkResponse(1, resp);
    }

    /**
     * Set measurement limits
     * @param limits The limit parameters
     */
    public void setLogLimits(LogLimits limits) throws IOException {

        Log.d("NFC", "setLogLimits...");

        byte[] bs = logLimitsToByteArray(limits);

        byte[] resp = transceive(SET_LOG_LIMITS_CC, bs);

        checkResponse(1, resp);
    }

    /**
     * Get complete measurement setup
     * This command returns the running measurement setup, including the measurement start date.
     * @param time On success the start and delay time
     * @param limits On success the log limits
     * @param mode On success the log mode setting
     */
    public void getMeasurementSetup(MeasureTime time, LogLimits limits, LogMode mode) throws IOException {

        Log.d("NFC", "getMeasurementSetup...");

        byte[] resp = transceive(GET_MEASUREMENT_SETUP_CC);

        // The 17-byte reply is the flags byte plus four 4-byte words: start time, limits, log mode
        // and delay time.
        checkResponse(17, resp);

        setStartTime(Arrays.copyOfRange(resp, 1, 5), time);

        parseLogLimits(Arrays.copyOfRange(resp, 5, 9), limits);

        // parseLogMode fills limits.extremeUpperLimit, the one limit parseLogLimits does not set.
        parseLogMode(Arrays.copyOfRange(resp, 9, 13), mode, limits);

        parseTime(Arrays.copyOfRange(resp, 13, 17), time);
    }

    /**
     * Get information over the current measurement.
     * The response buffer consists of two groups of information:
     * the measurement status values and the limit counters.
     */
    public void getLogState(MeasurementStatus status, LimitCounter counter) throws IOException {

        Log.d("NFC", "getLogState...");

        byte[] resp = transceive(GET_LOG_STATE_CC);

        // The 9-byte reply is the flags byte, a 4-byte status word and four 1-byte limit counters.
        checkResponse(9, resp);

        parseMeasurementStatus(Arrays.copyOfRange(resp, 1, 5), status);

        parseLimitCounter(Arrays.copyOfRange(resp, 5, 9), counter);
    }

    /**
     * Get the battery voltage
     * @return the battery voltage in 8 bit digital code
     * To calculate the battery voltage with the given formula below, the nominal voltage of the used device is needed.
     * V[total] = ( d0 * 3.35[mV] + 860[mV] ) * V[bat] / 1.5[V]
     * d0 The measured digital value from the calculation rule
     * V[bat] The nominal voltage of the used device
     */
    public int getBatteryLevel() throws IOException {

        Log.d("NFC", "getBatteryLevel...");

        byte[] resp = transceive(GET_BATTERY_LEVEL_CC);

        //we are looking for clean 2 byte long response; error flag is set if response is different
        checkResponse(2, resp);

        // Masking gives the unsigned code, 0-255.
        return resp[1] & 0xFF;
    }

    /**
     * This command is used to retrieve the current temperature value out of the transponder.
     * @return the 16-Bit temperature code read from the chip
     */
    public int getTemperature() throws IOException {

        Log.d("NFC", "getTemperature...");

        byte[] resp = transceive(GET_TEMPERATURE_CC);

        //we are looking for clean 3 byte long response; error flag is set if response is different
        checkResponse(3, resp);

        //convert to integer
        int result = ((int) resp[1] & 0xFF) | (((int) resp[2] & 0xFF) << 8);

        //ensure the result is an unsigned value
        result = result & 0xFFFF;

        return result;
    }

    /**
     * Convert internal temperature code to Celsius degree
     * @param code the temperature code read from the chip
     * @return the temperature in Celsius degree
     */
    public static double convertTemperatureCodeToCelsius(int code) {

        // For example, code 600 gives 600 * 0.169 - 92.7 - 5.4 = 3.3 degrees.
        return ((double)code * 0.169 - 92.7) - 5.4;
    }

    /**
     * Convert the battery level code to Volt, using the provided nominal voltage for the particular chip
     * @param code internal battery level code
     * @return the battery voltage in Volt
     */
    public double convertBatteryCodeToVoltage(int code, double nominalVoltage) {
        // This is the javadoc formula of getBatteryLevel in volts. For example, code 200 at a
        // nominal 3.0 V gives (0.67 + 0.86) / 1.5 * 3.0 = 3.06 V.
        return ((double)code * 0.00335 + 0.860) / 1.5 * nominalVoltage;
    }

    /**
     * Check if the response is correct
     * @param expectedLength the exact expected response length
     * @param resp the response of the tag
     * @throws ErrorException
     */
    protected void checkResponse(int expectedLength, byte[] resp) throws ErrorException {
        // 错误应答为 [错误标志][错误码]：按错误码报错
        if (resp.length == 2 && (resp[0] & ISO15693_ERROR_FLAG) != 0)
            throwIso15693ErrorException(resp[1]);
        if (resp.length != expectedLength)
            throw new ErrorException("Unexpected response length: " + resp.length + "bytes") ;
        //minimum response should contain at least 1 byte - the error flags field
        if (resp.length == 0)
            throw new ErrorException("Zero length response") ;

        //check for error flags
        throwIso15693ErrorException(resp[0]);
    }

    /**
     * Check the error flags and throw an exception as necessary
     * The error flag is the first byte in the response
     * @param error the first byte of the response
     * @throws ErrorException
     */
    protected void throwIso15693ErrorException(byte error) throws ErrorException {

        // Any nonzero first byte throws. Only 0x00 lets the caller go on to parse the rest of the
        // reply.
        switch (error) {
            case (byte)0x00: //no error
                break;
            case (byte)0x01:
                throw new ErrorException("Command not supported");
            case (byte)0x02:
                throw new ErrorException("Command not recognized");
            case (byte)0x03:
                throw new ErrorException("Option not supported");
            case (byte)0x0F:
                throw new ErrorException("Unknown error");
            case (byte)0x10:
                throw new ErrorException("Block not available");
            case (byte)0x11:
                throw new ErrorException("Block already locked");
            case (byte)0x12:
                throw new ErrorException("Block already locked");
            case (byte)0xA0:
                throw new ErrorException("Incorrect password");
            case (byte)0xA1:
                throw new ErrorException("Log parameter missing");
            case (byte)0xA2:
                throw new ErrorException("Battery measurement error");
            case (byte)0xA3:
                throw new ErrorException("Temperature measurement error");
            case (byte)0xA5:
                throw new ErrorException("User data area error");
            case (byte)0xA6:
                throw new ErrorException("EEPROM collision");
            default:
                // Masking with 0xff keeps negative bytes from sign-extending, so 0xA4 prints as
                // "a4", not "ffffffa4".
                throw new ErrorException(String.format("Unkown ISO15693 error: %02x", error & 0xff));
        }

    }

    protected void parseTime(byte[] buffer, MeasureTime time) {
        if (buffer.length >= 4) {
            // The 32-bit value is little-endian. For example, bytes 0x10, 0x0E, 0x00, 0x00 give
            // 3600.
            int v = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) | ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);
            time.delayTime = v;
        }
    }

    protected void setStartTime(byte[] buffer, MeasureTime time) {
        if (buffer.length >= 4) {
            // This is the inverse of the packing in startLog: buffer[3] holds year and month-high,
            // buffer[0] holds minute-low and second.
            int year = (buffer[3] & 0xfc) >> 2;
            year += 2000;
            int month = ((buffer[3] & 0x03) << 2) | ((buffer[2] & 0xc0) >> 6);
            int day = (buffer[2] & 0x3e) >> 1;
            int hour = (buffer[2] & 0x01) << 4 | (buffer[1] & 0xf0) >> 4;
            int minute = ((buffer[1] & 0x0f) << 2) | ((buffer[0] & 0xc0) >> 6);
            int second = buffer[0] & 0x3f;
            TimeZone tz = TimeZone.getTimeZone("GMT+8"); // or PST, MID, etc ...
            // This sets the process-wide default zone to GMT+8, the same zone startLog used, so
            // the decoded fields are read as GMT+8 wall time.
            TimeZone.setDefault(tz);
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1. set() leaves MILLISECOND as taken
            // from the current clock by getInstance.
            cal.set(year,month - 1,day,hour,minute,second);
            time.startTime = cal.getTime();
        }
    }

    public String convertTimeToString(Date time){
        // The pattern has no zone, and SimpleDateFormat formats in the default zone, which
        // startLog and setStartTime set to GMT+8.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("ENGLISH"));
        return df.format(time);
    }

    protected void parseLogMode(byte[] buffer, LogMode mode, LogLimits limits) {
        // The extreme upper limit lives in the log-mode word, not the limits word. This is why
        // this parser and setLogMode both take a LogLimits.
        limits.extremeUpperLimit = (buffer[0] & 0xff) | ((buffer[1] & 0x03) << 8);
        // The interval is 15 bits: 6 from the top of byte 1, 8 from byte 2 and 1 from bit 0 of
        // byte 3. For example, bytes 1-2 of 0xB0, 0x04 give 44 | 4<<6 = 300.
        mode.interval = (buffer[1] & 0xfc) >> 2 | ((buffer[2] & 0xff) << 6) | ((buffer[3] & 0x01) << 14);
        if ((buffer[3] & 0x08) == 0x08) {
            mode.storageRule = LogMode.StorageRule.ROLLING;
        } else {
            mode.storageRule = LogMode.StorageRule.NORMAL;
        }

        if ((buffer[3] & 0x10) == 0x10) {
            mode.batteryCheckEnabled = true;
        } else {
            mode.batteryCheckEnabled = false;
        }

        // Code 2 has no mapping. It is only logged, and loggingForm keeps whatever value the
        // caller's object already held.
        switch ((buffer[3] & 0x60) >> 5) {
            case 0:
                mode.loggingForm = LogMode.LoggingForm.DENSE;
                break;
            case 1:
                mode.loggingForm = LogMode.LoggingForm.OUT_OF_LIMITS;
                break;
            case 3:
                mode.loggingForm = LogMode.LoggingForm.LIMIT_CROSSING;
                break;
            default:
                Log.e(TAG, String.format("Unkown logging form code: %02x", (buffer[3] & 0x60) >> 5));
                break;
        }

        if ((buffer[3] & 0x80) == 0x80) {
            mode.sensor = LogMode.Sensor.EXTERNAL;
        } else {
            mode.sensor = LogMode.Sensor.INTERNAL;
        }
    }

    protected byte[] logModeToByteArray(LogLimits limits, LogMode mode) {
        byte[] result = new byte[4];

        result[0] = (byte)(limits.extremeUpperLimit & 0xff);
        result[1] = (byte)((limits.extremeUpperLimit >> 8) & 0x03);
        // The interval's low 6 bits go into the top of byte 1. For example, interval 300 gives
        // (300<<2)&0xFC = 0xB0 here and 300>>6 = 4 in byte 2.
        result[1] |= (byte)((mode.interval << 2) & 0xfc);
        result[2] = (byte)((mode.interval >> 6) & 0xff);
        result[3] = (byte)((mode.interval >> 14) & 0x03);
        if (mode.storageRule == LogMode.StorageRule.ROLLING)
            result[3] |= (byte)0x08;
        if (mode.batteryCheckEnabled)
            result[3] |= (byte)0x10;
        if (mode.loggingForm == LogMode.LoggingForm.OUT_OF_LIMITS)
            result[3] |= (byte)0x20;
        if (mode.loggingForm == LogMode.LoggingForm.LIMIT_CROSSING)
            result[3] |= (byte)0x60;
        if (mode.sensor == LogMode.Sensor.EXTERNAL)
            result[3] |= (byte)0x80;

        return result;
    }

    protected byte[] logLimitsToByteArray(LogLimits limits) {
        byte[] result = new byte[4];

        // Three 10-bit limits are packed in order: extreme lower in bits 0-9, lower in bits 10-19,
        // upper in bits 20-29. The top 2 bits of byte 3 stay zero, and a value above 1023 loses
        // its high bits.
        result[0] = (byte)(limits.extremeLowerLimit & 0xff);
        result[1] = (byte)((limits.extremeLowerLimit >> 8) & 0x03);
        result[1] |= (byte)((limits.lowerLimit << 2) & 0xfc);
        result[2] = (byte)((limits.lowerLimit >> 6) & 0x0f);
        result[2] |= (byte)((limits.upperLimit << 4) & 0xf0);
        result[3] = (byte)((limits.upperLimit >> 4) & 0x3f);

        return result;
    }

    protected void parseLogLimits(byte[] buffer, LogLimits limits) {
        if (buffer.length >= 4) {
            // This is the same 10/10/10-bit layout that logLimitsToByteArray writes.
            limits.extremeLowerLimit = (buffer[0] & 0xff) | ((buffer[1] & 0x03) << 8);
            limits.lowerLimit = (buffer[1] & 0xfc) >> 2 | ((buffer[2] & 0x0f) << 6);
            limits.upperLimit = (buffer[2] & 0xf0) >> 4 | ((buffer[3] & 0x3f) << 4);
        }
    }

    protected void parseMeasurementStatus(byte[] buffer, MeasurementStatus status) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("buffer too short");
        }
        //check for measure activeness
        if ((buffer[0] & 0x01) == 0x01) {
            status.isActive = true;
        } else {
            status.isActive = false;
        }
        // The error count is 9 bits: the upper 7 bits of byte 0 plus the low 2 bits of byte 1
        // shifted to bits 7-8.
        status.numErrors = (buffer[0] & 0xfe) >> 1;
        status.numErrors |= ((int) buffer[1] & 0x03) << 7;

        status.numMemoryReplacements = (buffer[1] & 0x38) >> 3;

        // The measurement count is 10 bits: bits 6-7 of byte 1 plus byte 2 shifted left by 2. For
        // example, 0xC0, 0xBE give 3 | 760 = 763, which is clamped to 762 below.
        status.numMeasurements = (buffer[1] & 0xc0) >> 6;
        status.numMeasurements |= ((int) buffer[2] & 0xff) << 2;
        if (status.numMeasurements > Configuration.TAG_MAX_NUM_TEMPERATURE) {
            status.numMeasurements = Configuration.TAG_MAX_NUM_TEMPERATURE;
            // measureExceeded is only ever set here, never cleared. A reused status object keeps
            // an earlier true.
            status.measureExceeded = true;
        }

        status.measurementAddressPointer = buffer[3] & 0xff;
    }

    protected void parseLimitCounter(byte[] buffer, LimitCounter counter) {
        // The counters come one byte each in this order. The buffer is not length-checked, so
        // fewer than 4 bytes throws ArrayIndexOutOfBoundsException.
        counter.extremeLowerLimit = buffer[0];
        counter.lowerLimit = buffer[1];
        counter.upperLimit = buffer[2];
        counter.extremeUpperLimit = buffer[3];
    }


    /**
     * Send tag command and return the result
     * @param command the command code
     * @return the raw response of the tag
     * @throws IOException
     */
    protected byte[] transceive(byte command) throws IOException {
        // With an empty parameter array the frame is just the 2 bytes of flags and command.
        byte[] param = new byte[0];
        return transceive(command, param);
    }

    /**
     * Send a command with optional parameters and return the result
     * @param command the command code
     * @param parameters the command parameters
     * @return the raw response of the tag
     * @throws IOException
     */
    protected byte[] transceive(byte command, byte[] parameters) throws IOException {

        //create the frame command buffer
        byte[] frameParams = new byte[parameters.length + 2];

        //request flags byte
        frameParams[0] = (byte) 0x12;

        //command code, followed by the parameters
        frameParams[1] = command;
        System.arraycopy(parameters, 0, frameParams, 2, parameters.length);

        //send data frame comand to interface
        byte[] resp = nfcv.transceive(frameParams);

        //dump result
        String commandHex = BytesHelper.byte2HexString(command);
        // The log line holds the command in hex and the whole reply as bits.
        String respBits = BytesHelper.byte2bits(resp);
        Log.d("NFC", commandHex+":"+respBits);
        return resp;
    }

    /**
     * The possible password levels
     */
    enum PasswordLevel {
        SYSTEM,
        USER,
        MEASUREMENT
    }
    public static class LimitCounter {
        public int extremeLowerLimit;

        public int lowerLimit;

        public int upperLimit;

        public int extremeUpperLimit;

    }

    public static class MeasurementStatus {
        public boolean isActive;

        public int numErrors;

        public int numMemoryReplacements;

        public int numMeasurements;

        public boolean measureExceeded;

        public int measurementAddressPointer;
    }

    public static class LogLimits {

        public int extremeLowerLimit;

        public int extremeUpperLimit;

        public int lowerLimit;

        public int upperLimit;

    }

    /**
     * The Measurment Time
     */
    public static class MeasureTime {
        /**
         * 起始时间
         */
        public Date startTime;

        public int delayTime;

    }

    public static class LogMode {
        public int interval;

        public StorageRule storageRule;

        public boolean batteryCheckEnabled;

        public LoggingForm loggingForm;

        public Sensor sensor;

        public enum LoggingForm { DENSE, OUT_OF_LIMITS, LIMIT_CROSSING }
        public enum StorageRule { NORMAL, ROLLING }
        public enum Sensor { INTERNAL, EXTERNAL }
    }

    static class SystemInformation {
        public byte[] uid;

        boolean dsfidAvailable;
        boolean afiAvailable;
        boolean memorySizeAvailable;
        boolean icReferenceAvailable;

        public byte dsfid;
        public byte afi;
        public int numBlocks;
        public int blockSize;
        public byte icReference;
    }
}

/*
 * Names the elements and attributes of the device config XML, plus the charset that XMLBuilder
 * writes and JournalDownloader reads.
 */
package ua.garsaza.tloader.data.xml;

import java.io.Serializable;

/**
 * Holds only static constants, and Java serialization does not write static fields, so a
 * serialized instance carries no data.
 */
public class XMLConstants implements Serializable {

    /**
     * XMLBuilder sets ver, comm, ppkp, hv_ver and rev on the root element named by DOCUMENT: comm
     * and hv_ver for TIRAS_1X configs, ppkp for all others.
     */
    public static final String VER = "ver";
    public static final String COMM = "comm";
    public static final String PPKP = "ppkp";
    public static final String HV_VER = "hv_ver";
    public static final String REV = "rev";
    public static final String DOCUMENT = "document";

    public static final String COMMON = "common";
    public static final String ID = "id";
    /**
     * XML names are case-sensitive, so ID and id are two distinct names.
     */
    public static final String ID_UPPER_CASE = "ID";

    public static final String PASSWORD = "password";
    public static final String LANGUAGE = "language";
    public static final String TELEPHONE = "telephone";
    /**
     * TAG_I and ITEM_I have the same value, so either produces the same XML name.
     */
    public static final String TAG_I = "i";
    public static final String ITEM_I = "i";
    public static final String ZONES = "zones";
    public static final String AL_OUTPUT = "AL_output";
    public static final String FT_OUTPUT = "FT_output";
    public static final String MAIN_FAULT = "MAIN_fault";
    public static final String ALWAYS_ALARM = "always_alarm";
    public static final String RS_485 = "rs485";

    public static final String TM_ACCESS = "tm_access";
    public static final String TAMPER = "tamper";
    public static final String RES_TIME = "RES_TIME";
    public static final String DELAYS = "delays";
    public static final String GROUND_CONNECT = "earth_con";
    public static final String COMM_ALARM = "COMM_alarm";
    public static final String USE_MZ = "MZ_F";
    public static final String PRIVIELEGE = "privilege";
    public static final String PARAMETER_TYPE = "pType";
    public static final String NAME = "name";
    public static final String DATA_TYPE = "dType";
    public static final String VERIFY = "verify";
    public static final String USING = "using";
    public static final String TYPE = "type";
    public static final String ATTR_ZONE = "Zone";
    public static final String ATTR_TYPE = "Type";
    public static final String ATTR_PRE_ALARM_TIME = "preAlarmTime";
    public static final String ACT_DELAY = "act_delay";
    public static final String DELAY = "delay";
    public static final String DAY_NIGHT = "day_night";
    public static final String DAY_STARTED = "day_started";
    public static final String NIGHT_STARTED = "night_started";
    public static final String EXT_TIME = "ext_time";
    public static final String TM_MODE = "tm_mode";
    public static final String PIR_DELAY = "pir_delay";
    public static final String SIR_POW = "sir_pow";
    public static final String PIR_POW = "pir_pow";
    public static final String USING_DELAY = "using_delay";

    public static final String ON = "on";
    public static final String OFF = "off";
    /**
     * Java charset names are case-insensitive, so this value matches the lowercase windows-1251
     * that JournalDownloader uses for reading.
     */
    public static final String ENCODING = "WINDOWS-1251";

}

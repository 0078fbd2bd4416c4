/*
 * Holds the panel-wide settings: language, day and night switch times, delay values, power
 * voltages and several on/off flags. It writes them into a "common" XML element and reads them
 * back. Hours and minutes are kept as separate ints and formatted in several ways: localized text,
 * zero-padded text for display and XML, and unpadded text for comparison. Reading the MZ_F flag as
 * on also adds the upper zone range to the application's zone module, so parsing has a side effect
 * on the wider config.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.XMLElement;
import ua.garsaza.tloader.data.xml.XMLHelper;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;
import ua.garsaza.tloader.exceptions.SavingException;

public class GlobalSettings implements Serializable, XMLElement {

    /**
     * Booleans default to false. Only the three-argument constructor sets alwaysAlarm to true.
     */
    protected boolean alwaysAlarm, tamperUsing, rs485, verifyDischarge, usage, useMZ, groundConnection;

    /**
     * Times are split into hour and minute fields. The getters below join each pair into text, and
     * readParamsFromXML fills them from "H:MM" strings.
     */
    private int pirDelay, extTime, resetTime, dayMinutes, dayHours, nightMinutes, nightHours, actDelay;

    private Language language;
    private Voltage pirPow, sirPow;
    /**
     * Must be non-null before buildXMLElement or before reading a "delays" element, because both
     * dereference it directly. The single-argument constructor leaves it null, so setDelays has to
     * be called first.
     */
    private Delay delays;

    public GlobalSettings(Language language, Delay delays, boolean usage) {
        this.language = language;
        this.delays = delays;
        this.usage = usage;
        alwaysAlarm = true;
    }

    /**
     * Leaves delays, the voltages and every flag unset, so alwaysAlarm is false here.
     */
    public GlobalSettings(Language language) {
        this.language = language;
    }

    // Getters and setters
    public int getActDelay() {
        return actDelay;
    }

    public void setActDelay(int actDelay) {
        this.actDelay = actDelay;
    }

    public int getPirDelay() {
        return pirDelay;
    }

    public void setPirDelay(int pirDelay) {
        this.pirDelay = pirDelay;
    }

    public int getExtTime() {
        return extTime;
    }

    public void setExtTime(int extTime) {
        this.extTime = extTime;
    }

    public boolean isTamperUsing() {
        return tamperUsing;
    }

    public void setTamperUsing(boolean tamperUsing) {
        this.tamperUsing = tamperUsing;
    }

    public boolean isRs485() {
        return rs485;
    }

    public void setRs485(boolean rs485) {
        this.rs485 = rs485;
    }

    public boolean isVerifyDischarge() {
        return verifyDischarge;
    }

    public void setVerifyDischarge(boolean verifyDischarge) {
        this.verifyDischarge = verifyDischarge;
    }

    public Voltage getPirPow() {
        return pirPow;
    }

    public void setPirPow(Voltage pirPow) {
        this.pirPow = pirPow;
    }

    public Voltage getSirPow() {
        return sirPow;
    }

    public void setSirPow(Voltage sirPow) {
        this.sirPow = sirPow;
    }

    public int getResetTime() {
        return resetTime;
    }

    public void setResetTime(int resetTime) {
        this.resetTime = resetTime;
    }

    public int getDayMinutes() {
        return dayMinutes;
    }

    public void setDayMinutes(int dayMinutes) {
        this.dayMinutes = dayMinutes;
    }

    public int getDayHours() {
        return dayHours;
    }

    public void setDayHours(int dayHours) {
        this.dayHours = dayHours;
    }

    public int getNightHours() {
        return nightHours;
    }

    public void setNightHours(int nightHours) {
        this.nightHours = nightHours;
    }

    public int getNightMinutes() {
        return nightMinutes;
    }

    public void setNightMinutes(int nightMinutes) {
        this.nightMinutes = nightMinutes;
    }

    public boolean isUsage() {
        return usage;
    }

    public void setUsage(boolean usage) {
        this.usage = usage;
    }

    public boolean isUseMZ() {
        return useMZ;
    }

    public void setUseMZ(boolean useMZ) {
        this.useMZ = useMZ;
    }

    //Time functions
    public String getNightTime() {
        // Gives a localized phrase with the hour and minute units from string resources; minutes
        // are not padded, for example "22 hour, 5 min".
        return nightHours + " " + TLoaderApplication.getInstance().getContext().getString(R.string.hour) + ", " + nightMinutes + " " + TLoaderApplication.getInstance().getContext().getString(R.string.min);
    }

    public String getDayTime() {
        return dayHours + " " + TLoaderApplication.getInstance().getContext().getString(R.string.hour) + ", " + dayMinutes + " " + TLoaderApplication.getInstance().getContext().getString(R.string.min);
    }

    /**
     * Pads minutes below 10 with a leading zero, so 7 and 5 give "7:05". Hours are never padded.
     */
    public String getDayTimeString() {
        if (dayMinutes < 10) {
            return dayHours + ":0" + dayMinutes;
        }
        return dayHours + ":" + dayMinutes;
    }

    public String getNightTimeString() {
        if (nightMinutes < 10) {
            return nightHours + ":0" + nightMinutes;
        }
        return nightHours + ":" + nightMinutes;
    }

    /**
     * Both branches return unpadded minutes, so 7 and 5 give "7:5". The result therefore does not
     * match the text from getDayTimeString for minutes below 10.
     */
    public String getDayTimeStringToCompare() {
        if (dayMinutes < 10) {
            return dayHours + ":" + dayMinutes;
        }
        return dayHours + ":" + dayMinutes;
    }

    public String getNightTimeStringToCompare() {
        if (nightMinutes < 10) {
            return nightHours + ":" + nightMinutes;
        }
        return nightHours + ":" + nightMinutes;
    }

    /**
     * Uses the same padded "H:MM" form that readParamsFromXML splits on ':'.
     */
    public String getNightTimeXML() {
        if (nightMinutes < 10) {
            return nightHours + ":0" + nightMinutes;
        }
        return nightHours + ":" + nightMinutes;
    }

    public String getDayTimeXML() {
        if (dayMinutes < 10) {
            return dayHours + ":0" + dayMinutes;
        }
        return dayHours + ":" + dayMinutes;
    }

    /**
     * Two-digit minutes for values from 0 to 59; for example, 5 gives "05" and 12 gives "12".
     */
    public String getMinutesString(int minutes) {
        return minutes < 10 ? "0" + minutes : "" + minutes;
    }

    //Delays
    public Delay getDelays() {
        return delays;
    }

    public void setDelays(Delay delays) {
        this.delays = delays;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public boolean isAlwaysAlarm() {
        return alwaysAlarm;
    }

    public void setAlwaysAlarm(boolean alwaysAlarm) {
        this.alwaysAlarm = alwaysAlarm;
    }

    public boolean isGroundConnection() {
        return groundConnection;
    }

    public void setGroundConnection(boolean groundConnection) {
        this.groundConnection = groundConnection;
    }

    /**
     * Adds a zone for each index from the ZONES_S count up to, but not including, the ZONES count.
     * It reaches the zone module through the application's main config. A zone that fails to save
     * is printed and skipped.
     */
    private void createHightZones() {
        MainConfig config = TLoaderApplication.getInstance().getMainConfig();
        Tiras8ZoneModule zoneModule = ((Tiras8ZoneModule) config.getModule(MainConfig.ModuleType.ZONES));
        for (int i = config.getCount(MainConfig.Counts.ZONES_S); i < config.getCount(MainConfig.Counts.ZONES); i++) {
            try {
                zoneModule.addDevice(new Tiras8Zone(zoneModule, i));
            } catch (SavingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void buildXMLElement(Element root) {
        Document doc = root.getOwnerDocument();
        Element system = doc.createElement("common");
        Log.i("XMLBuilder", "Trying to build system");
        //System lang
        Element e_language = doc.createElement("language");
        // getLanguage().name() needs a language to be set, which both constructors require as an
        // argument.
        e_language.setTextContent(getLanguage().name());
        Element useEarth = doc.createElement("earth_con");
        useEarth.setTextContent(XMLHelper.setBooleanString(isGroundConnection()));
        Element alwaysAlarm = doc.createElement("always_alarm");
        alwaysAlarm.setTextContent(XMLHelper.setBooleanString(GlobalSettings.this.isAlwaysAlarm()));
        Element resTime = doc.createElement("RES_TIME");
        resTime.setTextContent(getResetTime() + "");
        Element useMZ = doc.createElement("MZ_F");
        // Written as a literal "on" or "off" rather than through XMLHelper; reading it back goes
        // through XMLHelper.readBooleanValue.
        useMZ.setTextContent(isUseMZ() ? "on" : "off");

        //Day/Night element
        Element dayNight = doc.createElement("day_night");
        Element dayNight_use = doc.createElement("using");
        dayNight_use.setTextContent(XMLHelper.setBooleanString(isUsage()));
        Element dayNight_dayTime = doc.createElement("day_started");
        dayNight_dayTime.setTextContent(getDayTimeXML());
        Element dayNight_nightTime = doc.createElement("night_started");
        dayNight_nightTime.setTextContent(getNightTimeXML());
        dayNight.appendChild(dayNight_use);
        // Both time elements are always built but are attached only while day/night is in use. On
        // reading, a missing element leaves the current hours and minutes unchanged.
        if (isUsage()) {
            dayNight.appendChild(dayNight_dayTime);
            dayNight.appendChild(dayNight_nightTime);
        }
        //delay element
        Element delay = doc.createElement("delays");
        Element fr_use = doc.createElement("using_delay");
        fr_use.setTextContent(XMLHelper.setBooleanString(getDelays().isUsage()));
        Element fr_fire = doc.createElement("AL_output");
        fr_fire.setTextContent(getDelays().getFire() + "");
        Element comm_alarm = doc.createElement("COMM_alarm");
        comm_alarm.setTextContent(getDelays().getCommAlarmFaults() + "");
        Element fr_fault = doc.createElement("FT_output");
        fr_fault.setTextContent(getDelays().getFault() + "");
        Element fr_electo = doc.createElement("MAIN_fault");
        fr_electo.setTextContent(getDelays().getFaultElecto() + "");

        delay.appendChild(fr_use);
        delay.appendChild(fr_fire);
        delay.appendChild(comm_alarm);
        delay.appendChild(fr_fault);
        delay.appendChild(fr_electo);

        // Child order is day_night, delays, language, earth_con, always_alarm, RES_TIME, then MZ_F
        // when the config type allows it.
        system.appendChild(dayNight);
        system.appendChild(delay);
        system.appendChild(e_language);
        system.appendChild(useEarth);
        system.appendChild(alwaysAlarm);
        system.appendChild(resTime);

        // MZ_F is emitted only for the TIRAS_8L config type; other types never write it.
        if (TLoaderApplication.getInstance().getMainConfig().getConfigType().equals(ConfigType.TIRAS_8L)) {
            system.appendChild(useMZ);
        }

        root.appendChild(system);
    }

    @Override
    public void readParamsFromXML(NodeList list) throws ReadingFromXMLException {
        NodeList commonList = XMLHelper.getChildList(list, "common");
        // With no "common" element, every setting keeps its current value.
        if (commonList == null) {
            return;
        }
        for (int i = 0; i < commonList.getLength(); i++) {
            Node commonNode = commonList.item(i);
            // Whitespace between elements arrives as text nodes, so these are skipped.
            if (commonNode.getNodeType() == Node.TEXT_NODE) {
                continue;
            }
            Log.i("SystemParser", "Found system child: " + commonNode.getNodeName());
            //Language
            if (commonNode.getNodeName().equals("language")) {
                String value = commonNode.getTextContent();
                Log.i("SystemParser", "Lang value is: " + value);
                // Matching is exact against constant names; any other text leaves the language
                // unchanged.
                if (value.equals(Language.UA.name())) {
                    setLanguage(Language.UA);
                } else if (value.equals(Language.RU.name())) {
                    setLanguage(Language.RU);
                } else if (value.equals(Language.EN.name())) {
                    setLanguage(Language.EN);
                }
            }
            if (commonNode.getNodeName().equals("MZ_F")) {
                String value = commonNode.getTextContent();
                Log.i("SystemParser", "Use MZ is: " + value);
                setUseMZ(XMLHelper.readBooleanValue(value));
                // Each time an enabled MZ_F is read, the high zone range is added again.
                if (isUseMZ()) {
                    createHightZones();
                }
            }
            //Earth con
            if (commonNode.getNodeName().equals("earth_con")) {
                String value = commonNode.getTextContent();
                Log.i("SystemParser", "Ground value is: " + value);
                setGroundConnection(XMLHelper.readBooleanValue(value));
            }
            //Always alarm
            if (commonNode.getNodeName().equals("always_alarm")) {
                String value = commonNode.getTextContent();
                Log.i("SystemParser", "Alarm value is: " + value);
                setAlwaysAlarm(XMLHelper.readBooleanValue(value));
            }
            //RES_TIME
            if (commonNode.getNodeName().equals("RES_TIME")) {
                String value = commonNode.getTextContent();
                // Non-numeric text makes parseInt throw NumberFormatException, which stops the
                // rest of the parse.
                int res_time = Integer.parseInt(value);
                Log.i("SystemParser", "Res time is: " + res_time);
                setResetTime(res_time);
            }
            //Day and night
            if (commonNode.getNodeName().equals("day_night")) {

                for (int y = 0; y < commonNode.getChildNodes().getLength(); y++) {
                    Node dn_ch = commonNode.getChildNodes().item(y);
                    if (dn_ch.getNodeName().equals("using")) {
                        setUsage(XMLHelper.readBooleanValue(dn_ch.getTextContent()));
                    }
                    if (dn_ch.getNodeName().equals("day_started")) {
                        String dayTime = dn_ch.getTextContent();
                        // "7:05" splits into "7" and "05", giving hours 7 and minutes 5. Text
                        // without ':' makes parts[1] throw ArrayIndexOutOfBoundsException.
                        String[] parts = dayTime.split(":");
                        String hours = parts[0];
                        String min = parts[1];
                        setDayHours(Integer.valueOf(hours));
                        setDayMinutes(Integer.valueOf(min));
                    }
                    if (dn_ch.getNodeName().equals("night_started")) {
                        String nightTime = dn_ch.getTextContent();
                        String[] parts = nightTime.split(":");
                        String hours = parts[0];
                        String min = parts[1];
                        setNightHours(Integer.valueOf(hours));
                        setNightMinutes(Integer.valueOf(min));
                    }

                }
            }
            //Delays
            if (commonNode.getNodeName().equals("delays")) {
                // Values go into the existing Delay object, which must already be set. Children
                // missing from the XML keep their previous values.
                for (int y = 0; y < commonNode.getChildNodes().getLength(); y++) {
                    Node delays_ch = commonNode.getChildNodes().item(y);
                    //delay usage
                    if (delays_ch.getNodeName().equals("using_delay")) {
                        getDelays().setIsUsage(XMLHelper.readBooleanValue(delays_ch.getTextContent()));
                    }
                    //time to fire
                    if (delays_ch.getNodeName().equals("AL_output")) {
                        getDelays().setFire(Integer.valueOf(delays_ch.getTextContent()));
                    }
                    if (delays_ch.getNodeName().equals("COMM_alarm")) {
                        getDelays().setCommAlarmFaults(Integer.valueOf(delays_ch.getTextContent()));
                    }
                    //time to others
                    if (delays_ch.getNodeName().equals("FT_output")) {
                        getDelays().setFault(Integer.valueOf(delays_ch.getTextContent()));
                    }
                    //time to power fault
                    if (delays_ch.getNodeName().equals("MAIN_fault")) {
                        getDelays().setFaultElecto(Integer.valueOf(delays_ch.getTextContent()));
                    }
                }

            }
        }
    }
}

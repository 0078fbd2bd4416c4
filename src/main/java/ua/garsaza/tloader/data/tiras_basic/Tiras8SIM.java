/*
 * Holds the settings of two SIM cards, each with a URL, a PIN and a usage flag, and can be
 * serialized as one object. The constructor sets all four strings to empty, and both usage flags
 * start false.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

public class Tiras8SIM implements Serializable {

    private String URL1, PIN1;
    private String URL2, PIN2;

    private boolean sim1Usage, sim2Usage;


    public Tiras8SIM() {
        setURL1("");
        setPIN1("");

        setURL2("");
        setPIN2("");
    }

    public String getURL1() {
        return URL1;
    }

    public void setURL1(String URL1) {
        this.URL1 = URL1;
    }

    public String getURL2() {
        return URL2;
    }

    public void setURL2(String URL2) {
        this.URL2 = URL2;
    }

    public String getPIN1() {
        return PIN1;
    }

    public void setPIN1(String PIN1) {
        this.PIN1 = PIN1;
    }

    public String getPIN2() {
        return PIN2;
    }

    public void setPIN2(String PIN2) {
        this.PIN2 = PIN2;
    }

    /**
     * Both the getter and setSimUsage select the flag by SimType. A null simType makes either
     * switch throw NullPointerException.
     */
    public boolean isSimUsage(SimType simType) {
        switch (simType) {
            case SIM1:
                return sim1Usage;
            case SIM2:
                return sim2Usage;
            default:
                throw new IllegalArgumentException("Wrong sim type");
        }
    }

    public void setSimUsage(boolean simUsage, SimType simType) {
        switch (simType) {
            case SIM1:
                sim1Usage = simUsage;
                break;
            case SIM2:
                sim2Usage = simUsage;
        }
    }

    public enum SimType {
        SIM1, SIM2
    }
}

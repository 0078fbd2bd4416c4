/*
 * Describes one SMS recipient: a phone number, four event flags, zone and group index arrays, and
 * a zone checker. reset builds fresh flag objects and a fresh checker and runs from the
 * constructor, so each instance starts with every flag false. The subtitle shown for the entry is
 * always the phone number.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.Element;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;

public class Tiras8SMSNumber extends AbstractDevice implements Serializable {
    private AtomicBoolean disarmed;               //Снятие/Постановка
    private AtomicBoolean pcs;              //ПЦН моногруппа
    private AtomicBoolean battary;          //Неисправность АКБ
    private AtomicBoolean intervention;   //Неисправность шлейфа
    /**
     * New entries start with only the leading plus sign of an international number.
     */
    private String number = "+";
    private int[] zoneArray;
    private int[] groupArray;
    private Checker cablesChecker;

    public Tiras8SMSNumber(AbstractModule owner, int id) {
        super(owner, id);
        reset();
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int[] getZoneArray() {
        return zoneArray;
    }

    public void setZoneArray(int[] zoneArray) {
        this.zoneArray = zoneArray;
    }

    public int[] getGroupArray() {
        return groupArray;
    }

    public void setGroupArray(int[] groupArray) {
        this.groupArray = groupArray;
    }

    public AtomicBoolean isDisarmed() {
        return disarmed;
    }

    public void setDisarmed(boolean disarmed) {
        this.disarmed.set(disarmed);
    }

    public AtomicBoolean isPcs() {
        return pcs;
    }

    public void setPcs(boolean pcs) {
        this.pcs.set(pcs);
    }

    public AtomicBoolean isBattary() {
        return battary;
    }

    public void setBattary(boolean battary) {
        this.battary.set(battary);
    }

    public AtomicBoolean isIntervention() {
        return intervention;
    }

    public void setIntervention(boolean intervention) {
        this.intervention.set(intervention);
    }

    /**
     * Group indices are stored 0-based and shown 1-based. For example, {0, 2} yields the
     * communicator label followed by ": 1, 3". A null array yields an empty string, and an empty
     * array yields just the label and colon.
     */
    public String getGroupsToString() {
        String s = TLoaderApplication.getInstance().getContext().getString(R.string.communicator) + ": ";
        if (groupArray != null) {
            for (int i = 0; i < groupArray.length; i++) {
                if (i != groupArray.length - 1) {
                    s += (groupArray[i] + 1) + ", ";
                } else {
                    s += (groupArray[i] + 1);
                }
            }
            return s;
        } else return "";
    }

    /**
     * The subtitle is derived from the number, and setSubtitle ignores its argument.
     */
    @Override
    public String getSubtitle() {
        return getNumber();
    }

    @Override
    public Checker getChecker(Checker.CheckerType type) {
        switch (type) {
            case ZONES:
                return cablesChecker;
            default:
                throw new IllegalArgumentException("Only zones allowed here");
        }
    }

    /**
     * Replaces the flag objects rather than clearing them, so AtomicBoolean references obtained
     * earlier from the is… getters no longer reflect this device.
     */
    @Override
    public void reset() {
        disarmed = new AtomicBoolean();
        pcs = new AtomicBoolean();
        battary = new AtomicBoolean();
        intervention = new AtomicBoolean();
        cablesChecker = new Checker(Checker.CheckerType.ZONES, getModule(), this);
    }

    @Override
    public String getTypeZoneString() {
        return null;
    }

    @Override
    public void setSubtitle(String subtitle) {
    }

    @Override
    public void buildXMLElement(Element xmlData) {

    }
}

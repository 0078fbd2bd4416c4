/*
 * Holds the inputs of one calculator form: siren counts, communicator type, device model, text
 * fields for the object and organization, and other values. The constructor sets every field to a
 * default: zero counts, empty strings, CommType NONE, model PRIME4 and false for the flag. This
 * keeps the text and enum getters from returning null on a fresh instance. clone gives a
 * field-by-field copy, and DeviceModel ties each model to a string resource.
 */
package ua.garsaza.tloader.data.calculator;

import java.io.Serializable;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.tiras_basic.Communicator;

public class CalcConfig implements Serializable, Cloneable {

    private int authoSirenCount;
    private Communicator.CommType commType;
    private DeviceModel deviceModel;
    private int lightSirenCount;
    private int manualSirenCount;

    private String objectName;

    private String organizationName;

    private String otherInformation;

    private int otherPerfomance;

    private int soundLightSirenCount;

    private boolean usageModuleMout4R;


    /**
     * After this constructor, a getter for a text field returns "" rather than null until a setter
     * stores something else.
     */
    public CalcConfig() {
        setAuthoSirenCount(0);
        setObjectName("");
        setCommType(Communicator.CommType.NONE);
        setDeviceModel(DeviceModel.PRIME4);
        setLightSirenCount(0);
        setUsageModuleMout4R(false);
        setManualSirenCount(0);
        setSoundLightSirenCount(0);
        setOrganizationName("");
        setOtherInformation("");
        setOtherPerfomance(0);
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOtherInformation() {
        return otherInformation;
    }

    public void setOtherInformation(String otherInformation) {
        this.otherInformation = otherInformation;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public Communicator.CommType getCommType() {
        return commType;
    }

    public void setCommType(Communicator.CommType commType) {
        this.commType = commType;
    }

    public int getAuthoSirenCount() {
        return authoSirenCount;
    }

    public void setAuthoSirenCount(int authoSirenCount) {
        this.authoSirenCount = authoSirenCount;
    }

    public int getManualSirenCount() {
        return manualSirenCount;
    }

    public void setManualSirenCount(int manualSirenCount) {
        this.manualSirenCount = manualSirenCount;
    }

    public int getLightSirenCount() {
        return lightSirenCount;
    }

    public void setLightSirenCount(int lightSirenCount) {
        this.lightSirenCount = lightSirenCount;
    }

    public int getSoundLightSirenCount() {
        return soundLightSirenCount;
    }

    public void setSoundLightSirenCount(int soundLightSirenCount) {
        this.soundLightSirenCount = soundLightSirenCount;
    }

    public int getOtherPerfomance() {
        return otherPerfomance;
    }

    public void setOtherPerfomance(int otherPerfomance) {
        this.otherPerfomance = otherPerfomance;
    }

    public boolean isUsageModuleMout4R() {
        return usageModuleMout4R;
    }

    public void setUsageModuleMout4R(boolean usageModuleMout4R) {
        this.usageModuleMout4R = usageModuleMout4R;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field. The fields are primitives, Strings and enum constants,
        // so the copy and the original share no state that can change.
        Object cln = null;
        try {
            cln = super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return cln;
    }

    public enum DeviceModel {
        PRIME4(R.string.prime_4),
        PRIME8(R.string.prime_8),
        PRIME16(R.string.prime_16);

        /**
         * Holds a string resource id; getName returns this int, not the constant's name() text.
         */
        int name;

        DeviceModel(int name) {
            this.name = name;
        }

        public int getName() {
            return name;
        }
    }
}

/*
 * Holds a reporting protocol choice together with two key strings that start empty and are emptied
 * again by reset.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

import ua.garsaza.tloader.R;

public class PrimeProtocol implements Serializable {

    private ProtocolType protocolType;

    private String hiddenKey;
    private String objectKey;

    public PrimeProtocol(ProtocolType protocolType) {
        this.protocolType = protocolType;
        setHiddenKey("");
        setObjectKey("");
    }

    public String getHiddenKey() {
        return hiddenKey;
    }

    public void setHiddenKey(String hiddenKey) {
        this.hiddenKey = hiddenKey;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    /**
     * Empties both keys but keeps the protocol type.
     */
    public void reset() {
        setHiddenKey("");
        setObjectKey("");
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Each type carries the string resource id of its label, returned by getId, not a position or
     * ordinal.
     */
    public enum ProtocolType {

        MOST(R.string.most_type), NOVA(R.string.nova_type), CID(R.string.code_contact_type);

        int id;

        ProtocolType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

}

/*
 * Holds Tiras8-specific communicator settings: a prime protocol that starts as MOST and a list of
 * Contact ID codes, one for each entry of ContactIdCodes.arrayCodes. A second list, clone, is the
 * working copy for edits. createClone fills it with copies of the codes, confirmCopy makes the
 * codes list hold the clone's entries, and cancelCopy rebuilds the codes list from fresh copies of
 * the clone's entries. The communicator defines no IP or port fields: both factory methods return
 * empty arrays.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.data.interfaces.PriorableField;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

public class Tiras8Communicator extends Communicator implements Serializable {
	
	private PrimeProtocol primeProtocol;
	private List<ContactId> contactIdCodes;
	private List<ContactId> clone;

    @Override
    public PriorableField[] createIPs() {
        return new PriorableField[0];
    }

    @Override
    public int[] createPorts() {
        return new int[0];
    }

    /**
     * fillCIDCodes must run before createClone, because createClone iterates the codes list that
     * fillCIDCodes builds.
     */
    public Tiras8Communicator(CommType type) {
		super(type);
		setTestTime(10);
		setUsage(false);
		setUseWebServer(false);
		primeProtocol = new PrimeProtocol(PrimeProtocol.ProtocolType.MOST);
		fillCIDCodes();
		createClone();
	}
	
	public void fillCIDCodes() {
		contactIdCodes = new ArrayList<ContactId> ();
        // Entry i gets index i, the code at position i of arrayCodes and the value "0000".
        for (int i = 0; i < ContactIdCodes.arrayCodes.length; i++)
            contactIdCodes.add(new ContactId(i, ContactIdCodes.arrayCodes[i], "0000"));
    }
	public List<ContactId> getClone() {
		return clone;
	}
	public ContactId getContactId(int index) {
		return contactIdCodes.get(index);
	}

	public List<ContactId> getContactIdCodes() {
		return contactIdCodes;
	}

	public void createClone() {
		clone = new ArrayList<ContactId> ();
		// Each entry is copied, so edits to clone entries don't reach the codes list until
		// confirmCopy.
		for (ContactId old: contactIdCodes)
			clone.add((ContactId) old.copy());
		
	}

	public void confirmCopy() {
		contactIdCodes = new ArrayList<ContactId>();
		// This adds the clone's own objects rather than copies, so both lists share their entries
		// until createClone runs again.
		for (int i = 0; i < clone.size(); i++)
			contactIdCodes.add(clone.get(i));
	}
	public void cancelCopy() {
		contactIdCodes = new ArrayList<ContactId>();
		for (ContactId old: clone)
			contactIdCodes.add((ContactId)old.copy());
	}

    @Override
    public void buildXMLElement(Element root) {

    }

    @Override
	public void readParamsFromXML(NodeList params) throws ReadingFromXMLException {

    }

	public PrimeProtocol getPrimeProtocol() {
		return primeProtocol;
	}

	public void setPrimeProtocol(PrimeProtocol primeProtocol) {
		this.primeProtocol = primeProtocol;
	}
}

/*
 * Abstract settings for one communication channel: a CommType, IP and port arrays built by
 * subclasses, a test time, two flags and a priority table mapping 0-based slots to PriorableField
 * entries. Inner CommunicatorField objects act on their enclosing instance's table and find their
 * own slot by PriorableType, not by identity. getAvailablePriorityList offers choices drawn from
 * that same table.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.PriorableField;
import ua.garsaza.tloader.data.interfaces.XMLElement;

public abstract class Communicator implements Serializable, XMLElement
{
	public class CommunicatorField implements Serializable, PriorableField {		
		private String field;
		private PriorableType type;
		
		public CommunicatorField(PriorableType type) {
			super();
			this.type = type;
		}

		/** @return 1-based priority */
		@Override
		public int getPriority() {
			// Returns the matching slot key plus one, or 0 if no slot holds this type, so a field
			// held in slot 2 gives 3.
			int result = 0;
			for (Map.Entry<Integer, PriorableField> entry : priority.entrySet())
			{
				PriorableField entryField = entry.getValue();
				if ((entryField != null) && (entryField.getType() == getType()))
				{
					result = entry.getKey() + 1;
					break;
				}
			}
			return result;
		}
		
		/**
		 * Takes a 0-based slot while getPriority reports 1-based: a field in slot 1 reports 2, cp
		 * is 1, and setPriority(1) returns at once. Otherwise the old slot is cleared and put
		 * replaces whatever held the target; -1 only clears.
		 */
		@Override
		public void setPriority(int priority) throws UnsupportedOperationException {
			int cp = getPriority() - 1;
			if (priority >= 0 && priority < PRIORITY_QTY)
			{
				if (cp == priority) return;
				unsetPriority();
				Communicator.this.priority.put(priority, this);
			}
			else if (priority == -1)
			{
				unsetPriority();
			}
			else
			{
				throw new UnsupportedOperationException(String.format(
						"Out of range. Min priority 0, max %d, current %d", PRIORITY_QTY, priority));
			}
		}

		@Override
		public String getTitle() {
			return field;
		}

		@Override
		public void setTitle(String title) {
			field = title;
		}

		@Override
		public PriorableType getType() {
			return type;
		}
		
		@Override
		public void unsetPriority() {
			// Writes null rather than removing the key, so the slot still counts as free.
			// Replacing a value mid-iteration is not a structural change, and the loop stops right
			// after.
			for (Map.Entry<Integer, PriorableField> entryField : priority.entrySet())
			{
				if (entryField.getValue() == null) continue;
				if (entryField.getValue().getType() == getType())
				{
					priority.put(entryField.getKey(), null);
					break;
				}
			}
		}		
	}
	
	public static final String IP_REGEX = "((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)";
	public static final int IP_LENGTH = 15;
	public static final String MAC_REGEX = "^([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])$";
	public static final int MAC_LENGTH = 17;
	public static final String PCN_PPK = "1095";
	public final PriorableField[] pIP;
	private int port[];
	private boolean usage;
	
	public enum CommType 
	{
		NONE(R.string.none_mode, R.string.none_mode),
		M_GSM(R.string.m_gsm, R.string.gprs),
		M_GSM_SMS_ONLY(R.string.m_gsm_sms_only, R.string.m_gsm_sms_only),
		M_PSTN(R.string.m_pstn, R.string.m_pstn);
		
		int id, second;
		CommType(int id, int second) {
			this.id = id;
			this.second = second;
		}
		public int getSecond() { return second; }
		public int getId() { return id; }
	} 
	private CommType type;
	
	public CommType getType() {
		return type;
	}
	public void setType(CommType type) {
		this.type = type;
	}	
	public HashMap<Integer, PriorableField> priority;
	private int testTime;
	public int getTestTime() {
		return testTime;
	}
	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}
	/**
	 * One slot per PriorableType value, so setPriority accepts 0 to PRIORITY_QTY - 1.
	 */
	public static final int PRIORITY_QTY = PriorableField.PriorableType.values().length;

	private boolean useWebServer;

	public Communicator(CommType type)
	{
		super();
		// createIPs and createPorts run from this constructor, before a subclass's own field
		// initializers, so implementations must not rely on those fields.
		this.type = type;
		this.pIP = createIPs();
		this.port = createPorts();
		
	}

	
	public String getIP(int index) {
		if (pIP[index] == null)
		{
			return "000.000.000.000";
		}
		else return pIP[index].getTitle();
	}
	public void setIP(String ip, int index) {
		pIP[index].setTitle(ip);
	}
	
	public int getPort(int index) {
		return this.port[index];
	}

	public void setPort(int port, int index) {
		this.port[index] = port;
	}
	
	/** @return 0 plus the 1-based priorities that are free or held by the given type */
	public List<Integer> getAvailablePriorityList(PriorableField.PriorableType whoIs) {
		// 0 means no priority. With slot 0 free, slot 1 held by whoIs and slot 2 held by another
		// type, the result is [0, 1, 2]; it is sorted because HashMap order is unspecified.
		List<Integer> result = new ArrayList<Integer>();
		result.add(0); //set no priority
		for (Map.Entry<Integer, PriorableField> entryField : priority.entrySet())
		{
			PriorableField field = entryField.getValue();
			if (field == null)
			{
				result.add(entryField.getKey() + 1);
			}
			else
			{
				if (field.getType() == whoIs) result.add(entryField.getKey() + 1);
			}
		}
		Collections.sort(result);
		return result;
	}
	
	public List<PriorableField> getPrioritiesList()
	{
		// Cleared slots show up as null entries.
		return new ArrayList<PriorableField>(priority.values());
	}

	public boolean isUsage() {
		return usage;
	}
	public void setUsage(boolean usage) {
		this.usage = usage;
	}
	public boolean isUseWebServer() {
		return useWebServer;
	}
	public void setUseWebServer(boolean useWebServer) {
		this.useWebServer = useWebServer;
	}
	
	public abstract PriorableField[] createIPs();
	public abstract int[] createPorts();
}

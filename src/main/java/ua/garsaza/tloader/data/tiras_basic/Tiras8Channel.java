/*
 * Holds one communication channel of a panel configuration: its kind (GSM/GPRS or PSTN phone
 * line), its place in the priority order, its GPRS endpoint, its phone settings and two address
 * strings. The constructor runs reset, which builds fresh GPRS and phone objects and derives a
 * starting priority from the owning module. readParamsFromXML fills those objects from child
 * elements, and the title and subtitle methods turn the state into list text, with the subtitle's
 * content chosen by the channel's type. The list-item priority methods read and write the same
 * field as get/setPriority.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.IPriorityListItem;
import ua.garsaza.tloader.data.xml.XMLHelper;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

public class Tiras8Channel extends AbstractDevice implements IPriorityListItem, Serializable{
	public static final int PRIORITY_QTY = 8;
    /**
     * Starts at one more than the module's device count (see reset) and is shared with the
     * list-item priority accessors.
     */
    private int priority;
    private Tiras8GPRS mGPRS;
    private Tiras8ChannelsPhone tiras8ChannelsPhone;
    /**
     * Not set by reset, so it stays null until setType or readParamsFromXML assigns it; the
     * channel module's createDevice sets it right after construction.
     */
    private Communicator.CommType type;
    private String GatewayIP;
    private String PPKOIP;

    /**
     * reset runs inside the constructor and reads the module's device map, so the module passed
     * here must already answer getDevicesMap.
     */
    public Tiras8Channel(AbstractModule module, int id) {
        super(module, id);
        this.reset();
    }

	public Tiras8ChannelsPhone getTiras8ChannelsPhone() {
		return tiras8ChannelsPhone;
	}

    public void setTiras8ChannelsPhone(Tiras8ChannelsPhone tiras8ChannelsPhone) {
        this.tiras8ChannelsPhone = tiras8ChannelsPhone;
    }

    public Communicator.CommType getType() {
		return type;
	}

    public void setType(Communicator.CommType type) {
        this.type = type;
    }
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
        this.priority = priority;
	}

    public Tiras8GPRS getGPRS() {
        return mGPRS;
    }

    public void setGPRS(Tiras8GPRS mGPRS) {
        this.mGPRS = mGPRS;
    }

    public String getGatewayIP() {
        return GatewayIP;
    }

    public void setGatewayIP(String gatewayIP) {
        GatewayIP = gatewayIP;
    }

    public String getPPKOIP() {
        return PPKOIP;
    }

    public void setPPKOIP(String PPKIP) {
        this.PPKOIP = PPKIP;
    }

    @Override
    public String getTitle() {
		String title = "";
		// With no stored title the localized word for channel is used with the id shifted by one,
		// so id 0 is shown as channel 1.
		if (super.getTitle() == null)
			title = TLoaderApplication.getInstance().getContext().getString(R.string.channel) + " " + (getId()+1);
		else 
			title = super.getTitle();
		
		
		return title;
	}

	@Override
	public String getSubtitle() {
		String subtitle = "";
		// Only the two known types produce text; any other type leaves the subtitle empty.
		switch (getType()) {
		case M_GSM:
			// For a GSM channel with priority 2 this reads as "GPRS, <priority word>: 2, <main
			// ip>, <main port>".
			subtitle = getTypeZoneString() + ", " + getString(R.string.priority) + ": " + getPriority() + ", " + mGPRS.getMainGPRSip() + ", " + mGPRS.getMainGPRSport();
			break;

		case M_PSTN:
			String phone;
			// An empty stored number is shown as the localized empty word instead of a blank gap.
			if (tiras8ChannelsPhone.getPhoneNumber().isEmpty())
				phone = getString(R.string.empty);
			else
				phone = tiras8ChannelsPhone.getPhoneNumber();
			
			// The tone setting holds a string resource id, which getString resolves to display
			// text.
			subtitle = getTypeZoneString() + ", " + getString(R.string.priority) + ": " + getPriority() + ", " + phone + ", " + getString(tiras8ChannelsPhone.getToneSetting().getName());
			break;
		}
		
		
		return subtitle;
	}

	/**
	 * The subtitle is rebuilt from the fields on every call, so nothing given here is stored.
	 */
	@Override
	public void setSubtitle(String subtitle) {
		
	}

	@Override
	public int getListItemPriority() {
		return getPriority();
	}

	@Override
	public void setListItemPriority(int prioritry) {
		setPriority(prioritry);
	}

    @Override
    public void buildXMLElement(Element element) {

    }

    @Override
	public void readParamsFromXML(NodeList params) throws ReadingFromXMLException {
        String tag = "ChannelsParser";
        // Text nodes, such as whitespace between elements, are skipped; elements with unknown
        // names are only logged.
        for (int i = 0; i < params.getLength(); i++) {
            Node nNode = params.item(i);

            if (!(nNode.getNodeType() == Node.TEXT_NODE))
            {
                Log.i(tag, "Found channels child: " + nNode.getNodeName());
                if (nNode.getNodeName().equals("type")) {
                    // Type text other than exactly GPRS or PSTN leaves the type unchanged.
                    if (nNode.getTextContent().equals("GPRS"))
                        setType(Communicator.CommType.M_GSM);
                    if (nNode.getTextContent().equals("PSTN"))
                        setType(Communicator.CommType.M_PSTN);
                }

                // An ip element forces GSM and a phone element forces PSTN, so whichever of type,
                // ip and phone comes last decides the type: type GPRS followed by phone ends as
                // PSTN.
                if (nNode.getNodeName().equals("ip")) {
                    getGPRS().setMainGPRSip(nNode.getTextContent());
                    setType(Communicator.CommType.M_GSM);
                }
                if (nNode.getNodeName().equals("port")) {
                    // The port is stored as raw text, with no numeric check.
                    getGPRS().setMainGPRSport(nNode.getTextContent());
                }

                if (nNode.getNodeName().equals("phone")) {
                    getTiras8ChannelsPhone().setPhoneNumber(nNode.getTextContent());
                    setType(Communicator.CommType.M_PSTN);
                }
                if (nNode.getNodeName().equals("tone")) {

                    // A true value selects tone dialing and a false value selects impulse dialing.
                    if (XMLHelper.readBooleanValue(nNode.getTextContent()))
                        getTiras8ChannelsPhone().setToneSetting(Tiras8ChannelsPhone.ToneSetting.TONE);
                    else
                        getTiras8ChannelsPhone().setToneSetting(Tiras8ChannelsPhone.ToneSetting.IMPULSE);
                }
                if (nNode.getNodeName().equals("lcheck")) {
                    getTiras8ChannelsPhone().setCheckLine(XMLHelper.readBooleanValue(nNode.getTextContent()));
                }
            }
        }

    }

    @Override
    public Checker getChecker(Checker.CheckerType type) {
        return null;
    }

    @Override
	public String getTypeZoneString() {
		String result;
		// Unlike the title, these labels are fixed and do not depend on the locale.
		switch (type) {
		case M_GSM:
			result = "GPRS";
			break;
		case M_PSTN:
			result = "PSTN";
			break;

        default:
            result = "";
		}
		return result;
	}

	@Override
	public void reset() {
        // With two devices already in the module, a reset channel gets priority 3. The GPRS and
        // phone objects below are replaced, so objects handed out earlier no longer belong to this
        // channel; type and id are left as they were.
        setPriority(getModule().getDevicesMap().size() + 1);

        setGPRS(new Tiras8GPRS());

        setTiras8ChannelsPhone(new Tiras8ChannelsPhone());

        setGatewayIP("");

        setPPKOIP("");


	}
	
	/**
	 * Lets a caller scanning all channels find which one holds a given priority; a channel that
	 * doesn't match answers -1.
	 */
	public int getIdByPriority(int index) {
		if (getPriority() == index)
			return getId();
		else 
			return -1;
	}


}

/*
 * Models one numbered extension device of an ExtentionsModule: its ExtentionType, serial, optional
 * name, usage flag and zone Checker, with display text derived from type, id and serial when
 * nothing else is set. buildXMLElement writes the device as an <i> element. readParamsFromXML
 * reads those children back and then makes the owning module either create outputs or clear its
 * device copy.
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
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.Checker.CheckerType;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.Module;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

public class ExtentionDevice extends AbstractDevice implements Module, Serializable 
{
	private ExtentionType type;
	private Checker zonesChecker;
	private String serial, name;
	private boolean using;
	
	public ExtentionDevice(AbstractModule module, int id) {
		super(module, id);
		// A new device starts as M_OUT_8R with an empty serial and a fresh zone checker.
		reset();
	}

	
	public int getPuizAddress()
	{
		// The id is offset by two, so id 0 gives address 2.
		return this.getId()+2;
	}
	
	@Override
	public String getName() {
		return name == null ? getNameByType() : name;
	}
	
	private String getNameByType()
	{
		// PUIZ_TIRAS gets the PUIZ label and any other type gets the M-OUT8R one, numbered from 1;
		// id 0 gives PUIZ №1.
		return type.equals(ExtentionType.PUIZ_TIRAS) ?
			"PUIZ №"+(getId()+1) : "M-OUT8R №"+(getId()+1);
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isUsing() {
		return using;
	}
	
	public void setUsing(boolean using) {
		this.using = using;
	}
	
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	
	public String getTypeString()
	{
		return TLoaderApplication.getInstance().getContext().getString(type.stringId);
	}
	
	private String getTypeCode() 
	{
		return String.valueOf(type.code);
	}
	
	@Override
	public String getTitle() {
		return super.getTitle() != null ? super.getTitle() : "№ " + (getId()+1) + ": " + getName();
	}
	
	@Override
	public String getTypeZoneString()
	{
		// Empty when no zone is checked; otherwise a comma, the localized zones word and the
		// checked list, ready to append to other text.
		return zonesChecker.getCheckedString().isEmpty() ? "" : ", " + 
			TLoaderApplication.getInstance().getContext().getString(R.string.zones) +
			" " + zonesChecker.getCheckedString();
	}
	
	@Override
	public Checker getChecker(CheckerType type) {
		// Only the zone checker exists, and any other CheckerType throws IllegalArgumentException.
		switch (type) {
		case ZONES:
			return zonesChecker;
		default:
			throw new IllegalArgumentException( "Only Zones and Outs allowed here");
		}
	}
	
	@Override
	public void setSubtitle(String string) {}
	
	@Override
	public String getSubtitle() {
		// The serial is added only when non-empty; reset sets it to empty, not null.
		if (getSerial().isEmpty()) return getTypeString();
		else return getTypeString() + ", " + getSerial();
	}

	@Override
	public ExtentionType getType() {
		return type;
	}
	
	@Override
	public void setType(ExtentionType type) {
		this.type = type;
	}
	
	public int getExtentionOuts(ExtentionType type)
	{
		return Module.ExtentionType.getExtentionNumberOuts(type);
	}
	
	@Override
	public void buildXMLElement(Element parent) 
	{
		Log.i("XMLBuilder", "Trying to build modules");
		Document doc = parent.getOwnerDocument();
		Element element = doc.createElement("i");
		// The id attribute is 1-based, so id 2 is written as 3, and the using child is always on.
		element.setAttribute("id", ""+(this.getId()+1));
		
		Element using 	= doc.createElement("using");
										using.setTextContent("on");
		Element type 	= doc.createElement("type");
										type.setTextContent(typeForXML(this.getType()));
		Element ID 		= doc.createElement("ID");
										ID.setTextContent(this.getSerial());
		Element name 	= doc.createElement("name");
										name.setTextContent(this.getName());
		Element zones	= doc.createElement("zones");
										String zoneText = !(getChecker(CheckerType.ZONES).getCheckedString().isEmpty()) ? 
												getChecker(CheckerType.ZONES).getCheckedString() : "";
										zones.setTextContent(zoneText);
		element.appendChild(using);
		element.appendChild(type);
		element.appendChild(ID);
		element.appendChild(name);
		// Only PUIZ_TIRAS carries a zones child.
		if (this.type.equals(ExtentionType.PUIZ_TIRAS))
			element.appendChild(zones);
		// With a negative id the element is built but never attached.
		if (this.getId()+1>0)
			parent.appendChild(element);
	}

	@Override
	public void readParamsFromXML(NodeList nodes) throws ReadingFromXMLException
	{
		// Children are matched by name in any order; text nodes such as whitespace between tags
		// are skipped.
		for(int j=0; j<nodes.getLength(); j++)
		{
			Node node = nodes.item(j);
			if(node.getNodeType() != Node.TEXT_NODE)
			{
				Log.i("ParserModule", "Found module child: "+node.getNodeName());
				if(node.getNodeName().equals("using"))
				{
					// "off" ends the loop, so later children go unread; any other text turns the
					// device on.
					if(node.getTextContent().equals("off"))
					{
						this.setUsing(false);
						Log.i("ParserModule", "off");
						break;
					}
					else
					{
						this.setUsing(true);
						Log.i("ParserModule", "on");
					}
				}
				if(node.getNodeName().equals("type")) 
				{
					try
					{
						// Unknown codes fall back to M_OUT_8R in typeFromXML; any exception here
						// is rethrown as ReadingFromXMLException.
						this.setType(typeFromXML(node.getTextContent()));
						Log.i("ParserModule", "Type value is: "+node.getTextContent()+", setting...");
					}catch(Exception e)
					{
						throw new ReadingFromXMLException("Error to define type of device. Cannot continue parsing this element");
					}
				}
				else if (node.getNodeName().equals("ID")) {
					try
					{
						String address = node.getTextContent();
						Log.i("ParserModule", "Address value is: "+address+", setting...");
						this.setSerial(address);
					}catch(Exception e)
					{
						throw new ReadingFromXMLException("Error to define address of device. Cannot continue parsing this element");
					}
				}
				else 
				{
					if(node.getNodeName().equals("name"))
					{
						this.setName(node.getTextContent());
						Log.e("ParserModule", "Name value is: "+node.getTextContent()+", setting...");
					}
					if (node.getNodeName().equals("zones")) {
						String zonesString = node.getTextContent();
						Log.i("ParserModule", "Zones contains: "+zonesString);
						// Old checks are cleared first, so an empty zones element leaves none
						// checked.
						getChecker(CheckerType.ZONES).resetChecks();
						if (!zonesString.equals("")) 
						{
							// Entries are 1-based with spaces stripped, so "1, 3" checks indices 0
							// and 2. A non-numeric entry lets NumberFormatException escape, and a
							// zones element with any attribute checks nothing.
							String[] zones = zonesString.replace(" ", "").split(",");
							if (!node.hasAttributes()) 
							{	
								for (String zone : zones) 
								{
									getChecker(CheckerType.ZONES).setItemAsChecked(Integer.parseInt(zone)-1, true);
								}
							}
						}
						Log.i("ParserModule", "Checker value is: "+this.getChecker(CheckerType.ZONES));
					}
				}
			}	
			
		}
		// Runs even when the loop stopped at using off. The owning module must be an
		// ExtentionsModule or the casts throw ClassCastException.
		if(this.isUsing())
		{
			((ExtentionsModule) this.getModule()).createOutsForExtentionModule(((ExtentionsModule) this.getModule()).getDeviceCopy());
		}
		else
		{
			((ExtentionsModule) this.getModule()).setDeviceCopy(null);
		}
	}

	private String typeForXML(ExtentionType type) 
	{
		// Inverse of typeFromXML; an unlisted type yields the empty string.
		String result = "";
		switch(type)
		{
		case PUIZ_TIRAS: result = "PUIZ"; break;
		case M_OUT_8R: result = "MOUT8R"; break;
		case M_OUT_4R: result = "MOUT4R"; break;
		}
		return result;
	}
	
	private ExtentionType typeFromXML(String type)
	{
		ExtentionType result = ExtentionType.M_OUT_8R;
		
		switch(type)
        {
            case "PUIZ": result = ExtentionType.PUIZ_TIRAS;break;
            case "MOUT8R": result = ExtentionType.M_OUT_8R; break;
            case "MOUT4R": result = ExtentionType.M_OUT_4R; break; 
        }
		
		return result;
	}

	@Override
	public void reset() 
	{
		// name and using are left alone, so a custom name survives a reset.
		type = ExtentionType.M_OUT_8R;
		serial = "";
		zonesChecker = new Checker(CheckerType.ZONES, this.getModule(), this);
	}
}

/*
 * Models one output of the panel configuration (a siren, relay or type C out) with its mode, zone
 * selection, alarm delay and display name, and converts it to and from XML. The constructor runs
 * reset to set defaults. readParamsFromXML then fills the fields from the children of one XML item
 * and derives type and system number from the 1-based id. buildXMLElement writes the same fields
 * back out. Both XML methods share the config's MOUT4R usage flag: reading sets it, and writing
 * checks it for ids above 3. Title and subtitle text combine type, number, mode, checked zones and
 * the scripts whose actions reference this out.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType;
import ua.garsaza.tloader.data.interfaces.Module.ExtentionType;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

/**
 * Cloneable is backed by the clone override at the end, which gives each copy its own zones
 * checker.
 */
public class Tiras8Out extends AbstractDevice implements Serializable,
		Cloneable {

	/**
	 * Тип выхода(оповещения, выход типа C;), присвоенный в системе(напр. S7s);
	*/
	private OutType outType;

	
	/**
	 * Режим выхода типа C
	*/
		public enum OutModeC {
		/**
		 * NO_USED has an empty XML name and usage false, so an out in this mode counts as unused
		 * and writes an empty type.
		 */
		NO_USED(R.string.none_mode,"",false),
		SIMPLE(R.string.out_simle_mode,"simple",true), // Простой
		EXTINGUISH((R.string.out_extinguish_mode),"extinguish",true),
		SCENARIO((R.string.out_script_mode),"scenario",true); //Сценарий;
		
		private int name;
		private String nameXML;
		private boolean usage;
		private OutModeC(int outName, String nameXML,boolean usage) {
		this.name = outName;
		this.nameXML = nameXML;
		this.usage = usage;}
		
		/**
		 * This constructor leaves usage at its default false; none of the constants above use it.
		 */
		private OutModeC(int outName, String nameXML) {
				this.name = outName;
				this.nameXML = nameXML;
			}
		
		public boolean isUsage() {
			return usage;
		}
		
		public String getNameXML() {
			return nameXML;
		}
		public int getName() {
			return name; 
		}
	};
	
	private OutModeC outModeC;
	
	/**
	 * Режим выхода типа оповещения
	*/
	
	public enum OutModeSiren {
		NO_USED(R.string.none_mode,"",false),
		SIREN(R.string.out_siren_mode,"siren",true);
		
		private int name;
		private String nameXML;
		private boolean usage;
		
		private OutModeSiren(int outName, String nameXML,boolean usage) {
			this.name = outName;
			this.nameXML = nameXML;
			this.usage = usage;
		}

		/**
		 * As with OutModeC, this two-argument form leaves usage false and is not used by either
		 * constant.
		 */
		private OutModeSiren(int outName, String nameXML) {
			this.name = outName;
			this.nameXML = nameXML;
		}
		
		public boolean isUsage() {
			return usage;
		}
		
		public String getNameXML() {
			return nameXML;
		}
		public int getName() {
			return name; 
		}
	};
	private OutModeSiren outModeSiren;

	private OutModeRelay outModeRelay;
	
	private NovaOutsType type;
	
	private ExtentionType extentionType;

	/**
	 * Номер на нашей системе
	 */
	private int systemNumber;

	private String name;
	
	/**
	 * With no name set, returns the localized out label followed by the 1-based id, e.g. id 0
	 * gives the label plus " 1".
	 */
	@Override
	public String getName() {
		if (name == null) {
			return TLoaderApplication.getInstance().getContext().getString(
					R.string.out)
					+ " " + (getId() + 1);
		} else {
			return name;
		}
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public Tiras8Out(AbstractModule owner, int id) {
		super(owner, id);
		reset();
	}

	private Checker zonesChecker; 


	/**
	 * Also called from the constructor. It creates a new zones Checker, so any earlier zone checks
	 * are dropped. The type field is not set here; readParamsFromXML sets it.
	 */
	@Override
	public void reset() {
		setOutModeSiren(OutModeSiren.SIREN);
		setOutModeC(OutModeC.SCENARIO);
		setOutType(OutType.TYPE_SIREN);
		setOutModeRelay(OutModeRelay.NO_USED);
		setOwner(this);
		zonesChecker = new Checker(CheckerType.ZONES, getModule(), this);
		delayTime = 0;
		getLinkedSet().add(ModuleType.SCRIPTS);
	}
	/**
	 * Maps the XML type text to a type C mode. Any other text, including "siren" and the empty
	 * string, returns null.
	 */
	public OutModeC readModeTypeCXML(String nameFromXML) {
		OutModeC mode = null;
		switch (nameFromXML) {
			case "simple":
				mode = OutModeC.SIMPLE;
				break;
			case "scenario":
				mode = OutModeC.SCENARIO;
				break;
			case "extinguish":
				mode = OutModeC.EXTINGUISH;
				break;
			default:
				break;
		}
		return mode;
	}
	
		/*
	 * Зависимость в выходы(сирена[Sir1-2], реле[Rel1-2] и выхода типа С[Out1-4]).
	*/
	
	public boolean isUsage() {
		switch (getOutType()) {
		case TYPE_SIREN:
			return getOutModeSiren().isUsage();
		case RELAY: ;
			return getOutModeC().isUsage();
		case TYPE_C:
			return getOutModeC().isUsage();
			default: return false;
		}
		}
	
	/**
	 * Номер на нашей системе
	 */
	public int getSystemNumber() {
		return systemNumber;
	}

	public void setSystemNumber(int systemNumber) {
		this.systemNumber = systemNumber;
	}
	
	// -1 если не на расширителе
	public int getExtentionModuleId() {
		if (getOwner().getDevice() instanceof ExtentionDevice) {
			return getOwner().getDevice().getId();
		} else {
			return -1;
		}
	}

	public OutType getOutType() {
		return outType;
	}

	public void setOutType(OutType outType) {
		this.outType = outType;
	}

	public OutModeC getOutModeC() {
		return outModeC;
	}

	public void setOutModeC(OutModeC outModeC) {
		this.outModeC = outModeC;
	}

	/**
	 * Walks every script's actions and records the script's 1-based id if this out's id is checked
	 * in that action's activation or deactivation checker. The break stops at the first matching
	 * action, so each script is listed at most once. For example, matches in scripts with ids 2
	 * and 0 give [1, 3] after sorting.
	 */
	public List<Integer> getScriptsList() {
		List<Integer> result = new ArrayList<Integer>();
		List<? extends AbstractDevice> scripts = getConfig().getModule(
				ModuleType.SCRIPTS).getDevices();

		for (int i = 0; i < scripts.size(); i++) {
			List<ScriptAction> actions = ((Tiras8Script) scripts.get(i))
					.getActionsList();
			for (int j = 0; j < actions.size(); j++) {
				if (actions.get(j).getCheckerMap().get(R.string.script_action_activ) != null) {
					if (actions.get(j).getCheckerMap().get(R.string.script_action_activ)
							.isItemChecked(getId())) {
						result.add(scripts.get(i).getId() + 1);
						break;
					}
				}
				if (actions.get(j).getCheckerMap().get(R.string.script_action_deactiv) != null) {
					if (actions.get(j).getCheckerMap().get(R.string.script_action_deactiv)
							.isItemChecked(getId())) {
						result.add(scripts.get(i).getId() + 1);
						break;
					}
				}
			}
		}

		Collections.sort(result);

		return result;
	}

	/**
	 * Produces ", <scripts label>: 1, 3" for the list [1, 3]. It returns the empty string when no
	 * script references this out, so the subtitle gains nothing.
	 */
	public String getScriptsString() {
		List<Integer> scripts = getScriptsList();
		String s = ", " + getString(R.string.scripts) + ": ";
		String r = "";
		for (int i = 0; i < scripts.size(); i++) {
			if (i != scripts.size() - 1) {
				r = r + scripts.get(i).toString() + ", ";
			} else {
				r = r + scripts.get(i).toString();
			}
		}
		return (scripts.size() > 0) ? s + r : r;
	}

	/**
	 * The system number is left out when it is 0. A SIR out with number 2 gives the type label,
	 * then "2", then ": " and the name.
	 */
	@Override
	public String getTitle() {
		return getFirstName() + ""
				+ ((getSystemNumber() != 0) ? getSystemNumber(): "")
				+ ": " + getName();
	}


	/**
	 * Relies on type being set, which happens only in readParamsFromXML.
	 */
	public String getFirstName() {
		return TLoaderApplication.getInstance().getContext().getString(
				getType().getName());
	}

	public ExtentionType getExtentionType() {
		return extentionType;
	}

	public void setExtentionType(ExtentionType extentionType) {
		this.extentionType = extentionType;
	}

	/**
	 * Concatenates the mode text with the optional zones and scripts parts. The last two start
	 * with ", " when they are present.
	 */
	@Override
	public String getSubtitle() {
		return getModeString()
				+ getTypeZoneString() + getScriptsString();
	}

	/**
	 * Left empty because the subtitle is always computed from the mode, zones and scripts.
	 */
	@Override
	public void setSubtitle(String subtitle) {
	}

	@Override
	public void buildXMLElement(Element parentElement) {
			Document doc=parentElement.getOwnerDocument();
			Element i_id,using,name,type,zones,delay,position;
			Log.i("XMLBuilder", "Trying to build outs");

			
			// Only outs that are not on an extension device produce an element; the others add
			// nothing to parentElement.
			if (getExtentionModuleId() == -1){
				i_id = doc.createElement("i");
				// The id attribute is 1-based, matching the numbering that readParamsFromXML
				// switches on.
				i_id.setAttribute("id", (getId() + 1)+"");
				
				using = doc.createElement("using");
				using.setTextContent((isUsage()) ? "on" : "off");

				name = doc.createElement("name");
				name.setTextContent(getName());
					
			    type = doc.createElement("type");
			    type.setTextContent(getModeStringXML());   

			    position = doc.createElement("position");
			    // The position is the type's XML-name string resource followed directly by the
			    // system number.
			    position.setTextContent(TLoaderApplication.getInstance().getContext().getString(getType().getNameXML())+ getSystemNumber());
			    
			    zones = doc.createElement("zones");
			    zones.setTextContent((getChecker(CheckerType.ZONES).getCheckedString().isEmpty())?"":getChecker(CheckerType.ZONES).getCheckedString());
			    
			    delay = doc.createElement("delay");
			    delay.setAttribute("Type", "alarm_delay");
			    delay.setTextContent(getDelayTime()+"");
			    
				// The first four outs (ids 0 to 3) are always written. Higher ids are written only
				// when the config's MOUT4R flag is on.
				if (getId() < 4) {
					i_id.appendChild(using);
					i_id.appendChild(name);
					// The type element is added only when the out is in use.
					if(isUsage()) i_id.appendChild(type);
					i_id.appendChild(position);
					// Zones are written only for simple, extinguish or siren mode, and only if at
					// least one zone is checked. The check tests both mode fields whatever outType
					// is.
					if ((getOutModeC().equals(OutModeC.SIMPLE)) || getOutModeSiren().equals(OutModeSiren.SIREN) || getOutModeC().equals(OutModeC.EXTINGUISH)) 
						if (getChecker(CheckerType.ZONES).getCheckedItems().length != 0)
						i_id.appendChild(zones);
					// The delay element goes with the same three modes as zones but does not
					// depend on any zone being checked.
					if (getOutModeC().equals(OutModeC.EXTINGUISH)||
						getOutModeC().equals(OutModeC.SIMPLE)||
						getOutModeSiren().equals(OutModeSiren.SIREN)) i_id.appendChild(delay);
					parentElement.appendChild(i_id);
				} else if (getConfig().isUsageMOUT4R()) {
						i_id.appendChild(using);
						i_id.appendChild(name);
						if(isUsage()) i_id.appendChild(type);
						i_id.appendChild(position);
						if ((getOutModeC().equals(OutModeC.SIMPLE)) || getOutModeSiren().equals(OutModeSiren.SIREN) || getOutModeC().equals(OutModeC.EXTINGUISH)) 
							if (getChecker(CheckerType.ZONES).getCheckedItems().length != 0)
								 i_id.appendChild(zones);
						if (getOutModeC().equals(OutModeC.EXTINGUISH)||
							getOutModeC().equals(OutModeC.SIMPLE)||
							getOutModeSiren().equals(OutModeSiren.SIREN)) i_id.appendChild(delay);
						
						parentElement.appendChild(i_id);
				}
			}
	}

	/**
	 * nodeList holds the child elements of one out item, which are processed in document order.
	 * Writes go to the device with this id taken from the config's OUTS module.
	 */
	@Override
	public void readParamsFromXML(NodeList nodeList)
			throws ReadingFromXMLException {
		Tiras8Out out;
		Log.d("OutsParser","Out #: " + (getId()+1) + " start");
		
		for (int j = 0; j < nodeList.getLength(); j++) {
			out = ((Tiras8Out) getConfig().getModule(ModuleType.OUTS)
					.getDevice(getId()));
			Node property = nodeList.item(j);
			if (property.getNodeName().equals("using")) {
			if (property.getTextContent().equals("on")) {
				Log.d("OutsParser","Out #: " + (getId()+1) + " on");
			}
			// An "off" value clears both modes and the zone checks, then returns at once, so the
			// children after it are not read. For 1-based ids above 8 it also clears the module's
			// device copy.
			if (property.getTextContent().equals("off")) {
				out.setOutModeSiren(OutModeSiren.NO_USED);
				out.setOutModeC(OutModeC.NO_USED);
				out.getChecker(CheckerType.ZONES).resetChecks();
				Log.d("OutsParser","Out #: " + (getId()+1) + " off");
				if ((getId()+1) > 8)  getModule().setDeviceCopy(null);
				return; 
			}
			}
			// This switch runs again for every child node. Outs 1-2 become SIR and outs 3-4 become
			// REL on the basic block, numbered 1-2. Outs 5-8 become type C numbered 1-4 on the
			// M_OUT_4R extension and turn the MOUT4R flag on. The flag keeps the value set by the
			// last out read.
			switch (getId()+1) {
			case 1:
				getConfig().setUsageMOUT4R(false);
				out.setSystemNumber(1); 
				out.setType(NovaOutsType.SIR);
				out.setExtentionType(ExtentionType.BASIC_BLOCK);
				break;
			case 2:
				getConfig().setUsageMOUT4R(false);
				out.setSystemNumber(2); 
				out.setType(NovaOutsType.SIR);
				out.setExtentionType(ExtentionType.BASIC_BLOCK);
				break;
			case 3: 
				getConfig().setUsageMOUT4R(false);
				out.setSystemNumber(1); 
				out.setType(NovaOutsType.REL);
				out.setExtentionType(ExtentionType.BASIC_BLOCK);
				break;
			case 4:
				getConfig().setUsageMOUT4R(false);
				out.setSystemNumber(2); 
				out.setType(NovaOutsType.REL);
				out.setExtentionType(ExtentionType.BASIC_BLOCK);
				break;
			case 5:
				getConfig().setUsageMOUT4R(true);
				out.setSystemNumber(1); 
				out.setType(NovaOutsType.C);
				out.setExtentionType(ExtentionType.M_OUT_4R);
				break;
			case 6:
				getConfig().setUsageMOUT4R(true);
				out.setSystemNumber(2); 
				out.setType(NovaOutsType.C);
				out.setExtentionType(ExtentionType.M_OUT_4R);
				break;
			case 7:
				getConfig().setUsageMOUT4R(true);
				out.setSystemNumber(3); 
				out.setType(NovaOutsType.C);
				out.setExtentionType(ExtentionType.M_OUT_4R);
				break;
			case 8:
				getConfig().setUsageMOUT4R(true);
				out.setSystemNumber(4); 
				out.setType(NovaOutsType.C);
				out.setExtentionType(ExtentionType.M_OUT_4R);
				break;
			}
			
			
			if (property.getNodeName().equals("name")) {
				out.setName(property.getTextContent());
				Log.d("OutsParser","Out #: " + (getId()+1) + " " + property.getTextContent());

			}
			// Only the mode field named in the text changes, and outType is not touched.
			// "scenario" also clears zone checks. Unknown text sets both modes to NO_USED.
			if (property.getNodeName().equals("type")) {
				switch (property.getTextContent()) {
				case "simple":
					out.setOutModeC(readModeTypeCXML(property.getTextContent()));
					Log.d("OutsParser","Out #: " + (getId()+1) + ", setting setOutModeC ("+property.getTextContent()+")...");
					break;
				case "scenario":
					out.setOutModeC(readModeTypeCXML(property.getTextContent()));
					Log.d("OutsParser","Out #: " + (getId()+1) + ", setting setOutModeC ("+property.getTextContent()+")...");
					out.getChecker(CheckerType.ZONES).resetChecks();
					break;
				case "extinguish":
					out.setOutModeC(readModeTypeCXML(property.getTextContent()));
					Log.d("OutsParser","Out #: " + (getId()+1) + ", setting setOutModeC ("+property.getTextContent()+")...");
					break;
				case "siren":
					out.setOutModeSiren(OutModeSiren.SIREN);
					Log.d("OutsParser","Out #: " + (getId()+1) + ", setting outModeSiren ("+property.getTextContent()+")...");
					break;
				default: 
					out.setOutModeC(OutModeC.NO_USED);
					out.setOutModeSiren(OutModeSiren.NO_USED);
					Log.d("OutsParser","Out #: " + (getId()+1) + ", setting setOutModeC ("+property.getTextContent()+")...");
					break;
				}
			}
			// Zone checks are always cleared first. Then, after spaces are removed, each
			// comma-separated 1-based number is checked as index n-1, so "1, 3" checks indices 0
			// and 2. Zones are skipped when the element has attributes. Non-numeric parts make
			// parseInt throw NumberFormatException.
			if (property.getNodeName().equals("zones")) {
				String zones = property.getTextContent();
				Log.i("OutsParser", "Zones contains: " + zones);
				out.getChecker(CheckerType.ZONES).resetChecks();
				if (!zones.equals("")) {
					zones = zones.replace(" ", "");
					String[] st = zones.split(",");
					
					if (!property.hasAttributes()) {
					for (String zone: st) {
						out.getChecker(CheckerType.ZONES).setItemAsChecked(Integer.parseInt(zone) - 1,
								true);
					}	
					}
				}
				Log.i("ParseChecker", "Checker value is: "+out.getChecker(CheckerType.ZONES));
			}
			if (property.getNodeName().equals("delay")) {
				// Integer.valueOf throws NumberFormatException if the delay text is not an
				// integer.
				out.setDelayTime(Integer.valueOf(property.getTextContent()));
				
			}
			}
			
	}

	/**
	 * name is the label used in titles; nameXML is the resource whose text starts the position
	 * element.
	 */
	public enum NovaOutsType {

		SIR(R.string.sir_interface,R.string.sir),
		REL(R.string.rel,R.string.rel),
		C(R.string.c,R.string.c);
		private int name;
		private int nameXML;
		private NovaOutsType(int id,int nameXML) {
			this.name = id;
			this.nameXML = nameXML;
		}
		public int getNameXML() {
			return nameXML;
		}
		public int getName() {
			return name;
		}

	};

	public NovaOutsType getType() {
		return type;
	}

	public void setType(NovaOutsType type) {
		this.type = type;
	}

	public OutModeSiren getOutModeSiren(){
		return outModeSiren;
	}
	public void setOutModeSiren(OutModeSiren outModeSiren) {
		this.outModeSiren = outModeSiren;
	}

	public OutModeRelay getOutModeRelay() {
		return outModeRelay;
	}

	public void setOutModeRelay(OutModeRelay outModeRelay) {
		this.outModeRelay = outModeRelay;
	}
	
	/**
	 * Gives ", <zones label> <checked zones>" or the empty string when no zone is checked.
	 */
	@Override
	public String getTypeZoneString(){
		return (zonesChecker.getCheckedString().isEmpty()) ? "" : ", "+TLoaderApplication.getInstance().getContext().getString(R.string.zones)+" "+zonesChecker.getCheckedString();
	}
	
	/**
	 * RELAY shows the type C mode and RELAY_OUT shows the relay mode. The type C and siren modes
	 * are kept in separate fields, so the one shown depends on outType.
	 */
	public String getModeString() {
		String modeString ="";
		switch (getOutType()) {
			case TYPE_C :
				modeString = getModeTypeCString();
				break;
			case TYPE_SIREN:
				modeString = getModeSirenString();
				break;
			case RELAY:
				modeString = getModeTypeCString();
				break;
			case RELAY_OUT:
				modeString = getModeTypeRelayString();
				break;
		}
		return modeString;
	}
	/**
	 * There is no RELAY_OUT case, so for that type the XML mode text stays empty.
	 */
	public String getModeStringXML(){
		String modeString = "";
		switch (getOutType()) {
		case TYPE_C :
			modeString = getModeTypeCStringXML();
			break;
		case TYPE_SIREN:
			modeString = getModeSirenStringXML();
			break;
		case RELAY:
			modeString = getModeTypeCStringXML();
			break;
		}
		return modeString;
	}
	
	public String getModeSirenString() {
		return(getString(getOutModeSiren().getName()));
	}
	
	public String getModeTypeCString() {
		return(getString(getOutModeC().getName()));
	}
	public String getModeTypeRelayString() {
		return(getString(getOutModeRelay().getName()));
	}

	private String getModeSirenStringXML() {
		return(getOutModeSiren().getNameXML());
	}
	
	private String getModeTypeCStringXML() {
		return (getOutModeC().getNameXML());
	}
	
	/**
	 * Only ZONES has a checker; any other type throws IllegalArgumentException.
	 */
	@Override
	public Checker getChecker(CheckerType type) {
		switch (type) {
		case ZONES:
			return zonesChecker;
		default:
			throw new IllegalArgumentException("Only Zones and Outs allowed here");
		}
	}
	
	public enum OutType {
	TYPE_C, TYPE_SIREN, RELAY, RELAY_OUT
	};
	
	
	/**
	 * Alarm delay written in the delay element. reset sets it to 0, and readParamsFromXML sets it
	 * from the delay text.
	 */
	private int delayTime;

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	
	/**
	 * Relay modes carry no XML name; they only supply display text and usage for the RELAY_OUT
	 * type.
	 */
	public enum OutModeRelay {
		NO_USED(R.string.none_mode,false),
		SCENARIO(R.string.out_script_mode,true); 
		private int name;
		private boolean usage;
		private OutModeRelay(int outName, boolean usage) {
			this.name = outName;
			this.usage = usage;
		}
		
		
		public boolean isUsage() {
			return usage;
		}
		public int getName() {
			return name; 
		}
	}

	/**
	 * Field values are copied by Object.clone. If cloning throws, the trace is printed and null is
	 * returned.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
			// The copy gets its own zones checker with the same checks, so editing its zones
			// leaves this out alone.
			((Tiras8Out) o).zonesChecker = zonesChecker.copyFor(getModule(), (Tiras8Out) o);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	

}

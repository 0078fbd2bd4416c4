/*
 * Holds one user record (role, name, password, phone and three SMS priority flags) and converts it
 * to and from an XML <i> element. The flag list is indexed by SmsPriority ordinal, so every
 * formatter walks it in enum order and maps index i to values()[i]. reset, called from the
 * constructor, sets the defaults that buildXMLElement writes back and readParamsFromXML
 * overwrites. Reading writes into the user the config's USERS module holds under this id. The
 * title and subtitle texts for list display are built from the same fields.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

public class Tiras8User extends AbstractDevice implements ListItem, Serializable {

    private Powers powers;
    private boolean isAdmin;
    private boolean isInstaller;
    private String name;
    private String password;
    private String phone;
    private boolean isSmsUsage;
    /**
     * Three flags for LOW, MIDDLE and HIGH at their ordinal positions; reset rebuilds it as
     * [false, false, true], so HIGH alone is the default level.
     */
    private List<Boolean> array;

    public Tiras8User(AbstractModule module, int id) {
        super(module, id);
        phone = "";
        reset();
    }

    /**
     * Each constant's name string is the exact privilege value written to and matched in XML.
     */
    public static enum Powers {
        INSTALLER("installer"),
        ADMINISTRATOR("administrator"),
        USER("user");

        String name;

        Powers(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Each level carries its XML token and a string resource id; the display name is looked up
     * through the application at call time, so it follows the current locale.
     */
    public static enum SmsPriority {
        LOW("low", R.string.priority_low),
        MIDDLE("middle", R.string.priority_middle),
        HIGH("high", R.string.priority_hight);

        /**
         * As an enum field, state is stored once per constant and shared by everything that reads
         * it, not kept per user.
         */
        boolean state;
        String nameXml;
        int name;

        SmsPriority(String nameXml, int name) {
            this.nameXml = nameXml;
            this.name = name;
        }

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public String getName() {
            return TLoaderApplication.getInstance().getString(name);
        }

        public String getNameXml() {
            return nameXml;
        }

        /**
         * Linear search on the exact XML token; an unknown or differently spaced token throws
         * RuntimeException, which readParamsFromXML does not catch.
         */
        public static SmsPriority getNameXML(String name) {
            for (SmsPriority type : values()) {
                if (type.getNameXml().equals(name)) {
                    return type;
                }
            }
            throw new RuntimeException("unknown type");
        }

        /**
         * Matches the localized display name instead, so it only finds a level for text produced
         * by getName in the same locale.
         */
        public static SmsPriority getName(String name) {
            for (SmsPriority type : values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            throw new RuntimeException("unknown type");
        }
    }

    /**
     * Joins the display names of set flags with a comma and space, then cuts the last two
     * characters; flags [true, false, true] give the LOW name, a comma and space, then the HIGH
     * name. With no flag set it returns the no_data string.
     */
    public String getSmsPriority() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i)) {
                builder.append(Tiras8User.SmsPriority.values()[i].getName()).append(", ");
            }
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - 2) : getString(R.string.no_data);
    }

    /**
     * count ends as the last set index plus one, so it stays 0 and the result is true only when no
     * flag is set; [false, false, true] gives count 3 and false.
     */
    public boolean checkSmsPriority() {
        boolean state = false;
        int count = 0;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i)) {
                count = i + 1;
            }
        }
        if (count == 0) {
            state = true;
        }
        return state;
    }

    /**
     * Same walk as getSmsPriority but joins XML tokens with a bare comma, the form
     * readParamsFromXML splits; [false, true, true] gives "middle,high", and no flags give an
     * empty string.
     */
    public String getSmsPriorityXML() {
        StringBuilder smsBuilder = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i)) {
                smsBuilder.append(Tiras8User.SmsPriority.values()[i].getNameXml()).append(",");
            }
        }
        return smsBuilder.length() > 0 ? smsBuilder.substring(0, smsBuilder.length() - 1) : "";
    }

    /**
     * Returns on the first set flag, so true means none of the levels is selected.
     */
    public boolean checkSmsProtiyIsNotSelected() {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean isSmsUsage() {
        return isSmsUsage;
    }

    public void setIsSmsUsage(boolean isSmsUsage) {
        this.isSmsUsage = isSmsUsage;
    }

    public Powers getPowers() {
        return powers;
    }

    public void setPowers(Powers powers) {
        this.powers = powers;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean isInstaller() {
        return isInstaller;
    }

    public void setIsInstaller(boolean isInstaller) {
        this.isInstaller = isInstaller;
    }

    /**
     * Writes one <i> element under root, with children in the order using, name, privilege,
     * password, SMS_informer, telephone, each optional one only when its condition holds.
     */
    @Override
    public void buildXMLElement(Element root) {
        Document doc = root.getOwnerDocument();

        Element using = doc.createElement("using");
        using.setTextContent("on");

        Element userNumber = doc.createElement("i");

        // Internal ids are 0-based and XML ids 1-based: id 0 is written as id="1".
        int number = getId() + 1;
        userNumber.setAttribute("id", "" + number);

        Element privilege = doc.createElement("privilege");
        if (isAdmin()) {
            privilege.setTextContent(getPowers().getName());
        } else {
            privilege.setTextContent(getPowers().getName());
        }
        Element nameUser = doc.createElement("name");
        nameUser.setTextContent(getName());

        Element passwordUser = doc.createElement("password");
        passwordUser.setTextContent(getPassword());

        Element telephoneUser = doc.createElement("telephone");
        telephoneUser.setTextContent(getPhone());

        Element smsUser = doc.createElement("SMS_informer");
        // With SMS disabled the flags are not written even if some are set.
        String xmlPriorityString = (isSmsUsage()) ? getSmsPriorityXML() : "";
        smsUser.setTextContent(xmlPriorityString);

        userNumber.appendChild(using);
        userNumber.appendChild(nameUser);
        userNumber.appendChild(privilege);
        // An empty password omits the element, so reading it back leaves the password the user
        // already had.
        if (!getPassword().isEmpty()) {
            userNumber.appendChild(passwordUser);
        }
        // The phone is written only together with SMS_informer and only when it is non-empty.
        if (isSmsUsage()) {
            userNumber.appendChild(smsUser);
            if (telephoneUser.getTextContent().length() > 0) {
                userNumber.appendChild(telephoneUser);
            }
        }
        root.appendChild(userNumber);
    }

    /**
     * For each parameter node it re-fetches the user the config's USERS module stores under this
     * id and writes there, so results land on the registered object, which may differ from this
     * instance; the isAdmin reset just below touches this instance only.
     */
    @Override
    public void readParamsFromXML(NodeList deviceParams) throws ReadingFromXMLException {
        super.readParamsFromXML(deviceParams);

        MainConfig config = TLoaderApplication.getInstance().getMainConfig();
        setIsAdmin(false);
        for (int j = 0; j < deviceParams.getLength(); j++) {
            Tiras8User currentUser = (Tiras8User) config.getModule(MainConfig.ModuleType.USERS).getDevice(getId());

            Node option = deviceParams.item(j);

            // Elements without text have no child nodes and are skipped here, as are whitespace
            // text nodes; an empty SMS_informer is skipped too, while the sibling scan below still
            // turns SMS usage on because the element exists.
            if (option.hasChildNodes()) {
                Log.i("UserParser", "Found user child: " + option.getNodeName());

                if (option.getNodeName().equals("name")) {
                    currentUser.setName(option.getTextContent());
                    // This log reads the user number from the parent element's id attribute, so it
                    // needs option to sit inside an element carrying id.
                    Log.d("UserParser", "User #: " + option.getParentNode().getAttributes().getNamedItem("id").getTextContent() + ", setting name (" + option.getTextContent() + ")...");
                }
                if (option.getNodeName().equals("privilege")) {
                    String privileges = option.getTextContent();
                    Log.i("UserParser", "Privileges contains: " + privileges);

                    // An unknown privilege leaves the powers and flags as they were.
                    switch (privileges) {
                        case "administrator":
                            currentUser.setIsAdmin(true);
                            currentUser.setIsInstaller(false);
                            currentUser.setPowers(Powers.ADMINISTRATOR);
                            break;
                        case "user":
                            currentUser.setIsAdmin(false);
                            currentUser.setIsInstaller(false);
                            currentUser.setPowers(Powers.USER);
                            break;
                        case "installer":
                            currentUser.setIsAdmin(false);
                            currentUser.setIsInstaller(true);
                            currentUser.setPowers(Powers.INSTALLER);
                            break;
                    }
                }
                if (option.getNodeName().equals("password")) {
                    currentUser.setPassword(option.getTextContent());
                    Log.d("UserParser", "User #: " + (getId() + 1) + ", setting password...");
                }
                if (option.getNodeName().equals("telephone")) {
                    currentUser.setPhone(option.getTextContent());
                    Log.d("UserParser", "User #: " + (getId() + 1) + ", setting telephone (" + option.getTextContent() + ")...");
                }
                // Every other element reruns a scan of all siblings: usage ends true if any
                // SMS_informer node exists and false otherwise, since non-matching nodes set false
                // and the match sets true and stops.
                if (!option.getNodeName().equals("SMS_informer")) {
                    for (int i = 0; i < deviceParams.getLength(); i++) {
                        Node node = deviceParams.item(i);
                        if (node.getNodeName().equals("SMS_informer")) {
                            currentUser.setIsSmsUsage(true);
                            break;
                        } else {
                            currentUser.setIsSmsUsage(false);
                        }
                    }
                } else {
                    // Clears the default HIGH flag first so only the listed levels stay set;
                    // "low,high" gives [true, false, true].
                    currentUser.disableAll();
                    String sms = option.getTextContent();
                    Log.i("UserParser", "SMS informer contains: " + sms);
                    if (!sms.isEmpty()) {
                        // Tokens are split on commas without trimming, so each must equal an XML
                        // token exactly.
                        List<String> smsStringList = Arrays.asList(sms.split(","));
                        for (String smsPriorityType : smsStringList) {
                            Tiras8User.SmsPriority smsPriority = Tiras8User.SmsPriority.getNameXML(smsPriorityType);
                            switch (smsPriority) {
                                case LOW:
                                    currentUser.getArray().set(SmsPriority.LOW.ordinal(), true);
                                    currentUser.setIsSmsUsage(true);
                                    break;
                                case MIDDLE:
                                    currentUser.getArray().set(SmsPriority.MIDDLE.ordinal(), true);
                                    currentUser.setIsSmsUsage(true);
                                    break;
                                case HIGH:
                                    currentUser.getArray().set(SmsPriority.HIGH.ordinal(), true);
                                    currentUser.setIsSmsUsage(true);
                                    break;
                            }
                        }
                    } else {
                        currentUser.setIsSmsUsage(false);
                    }
                }
            }
        }
    }

    /**
     * Without an explicit name it returns the user string resource, a space and id plus one; id 2
     * gives that text followed by 3.
     */
    @Override
    public String getName() {
        Context ctx = TLoaderApplication.getInstance().getContext();
        String str = ctx.getString(R.string.user);

        return name == null ? (str + " " + (getId() + 1)) : name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getTypeZoneString() {
        return null;
    }

    /**
     * A default-named user with id 0 gives "№ 1: " followed by the fallback name ending in 1.
     */
    @Override
    public String getTitle() {
        return "№ " + (getId() + 1) + ": " + getName();
    }

    /**
     * The installer flag overrides the admin or user text; with SMS on, it appends the phone and,
     * on a second line, the level names from getSmsPriority.
     */
    @Override
    public String getSubtitle() {
        Context ctx = TLoaderApplication.getInstance().getContext();
        String str = "";
        if (isAdmin()) {
            str = ctx.getString(R.string.admin);
        } else {
            str = ctx.getString(R.string.user);
        }
        if (isInstaller()) {
            str = ctx.getString(R.string.installer);
        }
        return isSmsUsage() ? str.concat(", ").concat(ctx.getString(R.string.phone_number)).concat(": ")
                .concat(getPhone()).concat("\n").concat(ctx.getString(R.string.level_information)).concat(": ").concat(getSmsPriority()) : str;
    }

    @Override
    public void setSubtitle(String subtitle) {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Restores a plain user with no password, phone or SMS, and replaces the flag list with a new
     * one, so a list handed out earlier by getArray no longer belongs to this user.
     */
    @Override
    public void reset() {
        setIsAdmin(false);
        setIsInstaller(false);
        setPowers(Powers.USER);
        setPhone("");
        setPassword("");
        isSmsUsage = false;
        array = new ArrayList<>();
        // Adding at ordinals 0, 1, 2 in that order keeps list position equal to ordinal.
        array.add(SmsPriority.LOW.ordinal(), false);
        array.add(SmsPriority.MIDDLE.ordinal(), false);
        array.add(SmsPriority.HIGH.ordinal(), true);
    }

    /**
     * Sets entries in place, so it needs the three entries that reset created.
     */
    public void disableAll() {
        array.set(SmsPriority.LOW.ordinal(), false);
        array.set(SmsPriority.MIDDLE.ordinal(), false);
        array.set(SmsPriority.HIGH.ordinal(), false);
    }

    /**
     * Copies the first three flags into a fresh array; changing the array does not affect the
     * user.
     */
    public boolean[] getPriority() {
        boolean priority[] = new boolean[3];
        priority[0] = array.get(0);
        priority[1] = array.get(1);
        priority[2] = array.get(2);
        return priority;
    }

    /**
     * Returns the live list; readParamsFromXML sets flags through it.
     */
    public List<Boolean> getArray() {
        return array;
    }

    /**
     * Stores the given list without copying, so the caller and this user share it.
     */
    public void setArray(List<Boolean> array) {
        this.array = array;
    }

    @Override
    public Checker getChecker(Checker.CheckerType checkerType) {
        return null;
    }
}

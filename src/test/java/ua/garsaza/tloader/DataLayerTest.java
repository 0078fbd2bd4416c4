package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static ua.garsaza.tloader.TestScreens.await;
import static ua.garsaza.tloader.TestScreens.factory;

import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.xml.sax.InputSource;

import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.configs.tiras8.Tiras8Config;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethod;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.data.tiras_basic.Tiras8User;
import ua.garsaza.tloader.data.xml.XMLBuilder;
import ua.garsaza.tloader.data.xml.XMLParser;
import ua.garsaza.tloader.exceptions.UnsupportedConfigVersionException;

/** The config data layer: factory templates, XML out and back in, persistence. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final TLoaderApplication app = TLoaderApplication.getInstance();
    private MainConfig result;
    private Exception failure;
    private boolean done;

    private void parse(File file) throws InterruptedException {
        done = false;
        XMLParser.convertXMLtoConfig(file, new XMLParser.Callback() {
            @Override public void onXmlParsePreExecute() { }
            @Override public void onXmlParseResult(MainConfig config, boolean fromDevice, Exception e) {
                result = config; failure = e; done = true;
            }
        }, false);
        await(() -> done);
    }

    @Test
    public void everyFactoryTemplateReadsIntoItsTypeAndVersion() throws Exception {
        Object[][] cases = {{ConfigType.TIRAS_8L, 8, 1}, {ConfigType.TIRAS_4, 4, 2}, {ConfigType.TIRAS_4, 4, 3},
                {ConfigType.TIRAS_8, 8, 2}, {ConfigType.TIRAS_8, 8, 3}, {ConfigType.TIRAS_16, 16, 2},
                {ConfigType.TIRAS_16, 16, 3}, {ConfigType.TIRAS_1X, 1, 1}};
        for (Object[] c : cases) {
            MainConfig config = factory((ConfigType) c[0], (int) c[1], (int) c[2]);
            assertEquals(c[0], config.getConfigType());
            assertEquals(c[0] + " version", c[2], config.getVersionInt());
            assertEquals(Integer.toString((int) c[2]), config.getVersion());
            assertSame(config, app.getMainConfig());
            assertTrue(config.getModule(ModuleType.ZONES).getDevices().size() > 0);
        }
    }

    @Test
    public void savedXmlReadsBackWithTheSameValues() throws Exception {
        MainConfig config = factory(ConfigType.TIRAS_8, 8, 3);
        ((Tiras8Config) config).getZones()[1].setName("Hall");
        // Screens edit a copy of a device and confirm it into the module.
        ((Tiras8Out) config.getModule(ModuleType.OUTS).getDevice(0)).setName("Bell");
        config.getModule(ModuleType.OUTS).confirmCopy();
        Tiras8User user = (Tiras8User) config.getModule(ModuleType.USERS).getDevice(0);
        user.setName("Boss");
        user.setPassword("4321");
        config.getModule(ModuleType.USERS).confirmCopy();
        config.getCommunicator().setUseWebServer(true);
        Tiras8Script script = (Tiras8Script) config.getModule(ModuleType.SCRIPTS).createDevice();
        script.setName("Night");
        config.getModule(ModuleType.SCRIPTS).confirmCopy();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "SITE.XML");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        XMLBuilder.convertToXML(config, file.getPath(), activity);
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("FILE_NAME", "").equals("SITE.XML"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("WINDOWS-1251"));

        parse(file);
        MainConfig back = result;
        assertEquals(null, failure);
        assertEquals(ConfigType.TIRAS_8, back.getConfigType());
        assertEquals(3, back.getVersionInt());
        assertEquals("Hall", ((Tiras8Config) back).getZones()[1].getName());
        assertEquals("Bell", ((Tiras8Out) back.getModule(ModuleType.OUTS).getDeviceById(0)).getName());
        Tiras8User backUser = (Tiras8User) back.getModule(ModuleType.USERS).getDeviceById(0);
        assertEquals("Boss", backUser.getName());
        assertEquals("4321", backUser.getPassword());
        assertTrue(back.getCommunicator().isUseWebServer());
        assertEquals("Night", ((Tiras8Script) back.getModule(ModuleType.SCRIPTS).getDeviceById(script.getId())).getName());
    }

    @Test
    public void anElementWithAnIdPastTheLimitLeavesTheNextElementAlone() throws Exception {
        MainConfig config = factory(ConfigType.TIRAS_8, 8, 3);
        AbstractModule<?> scripts = config.getModule(ModuleType.SCRIPTS);
        String xml = "<scenarios><i id=\"" + (scripts.getNumberInConfig() + 1) + "\"><name>Ghost</name></i><i id=\"1\"/></scenarios>";
        scripts.readParamsFromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement().getChildNodes());
        assertFalse("Ghost".equals(((Tiras8Script) scripts.getDeviceById(0)).getName()));
    }

    @Test
    public void busyZonesListTheRunMethodsOfEveryZone() throws Exception {
        MainConfig config = factory(ConfigType.TIRAS_16, 16, 2);
        AbstractModule<?> methods = config.getModule(ModuleType.SCRIPTS_METHODS);
        for (int i = 0; i < 2; i++) {
            ScriptRunMethod method = (ScriptRunMethod) methods.createDevice();
            method.setScriptId(i);
            method.setRunMethod(ScriptRunMethod.RunMethod.ZONE_AL);
            method.getCheckerMap().get(R.string.number_zones).setItemAsChecked(i, true);
            methods.confirmCopy();
            ((Tiras8Config) config).getZones()[i].getLinkedSet().add(ModuleType.SCRIPTS_METHODS);
        }
        String busy = config.getModule(ModuleType.ZONES).checkBusyAtModules(Arrays.asList(((Tiras8Config) config).getZones()[0], ((Tiras8Config) config).getZones()[1]));
        assertTrue(busy, busy.contains(app.getString(R.string.script_run_methods) + ": 1, 2"));
    }

    @Test
    public void aCancelledEditAfterAConfirmedOneLeavesTheChecks() {
        Checker checker = new Checker(Checker.CheckerType.ZONES, 4);
        checker.getItemsChecked()[0] = true;
        checker.confirmCopy();
        checker.getItemsChecked()[1] = true;
        checker.resetCopy();
        assertTrue(checker.isItemChecked(0));
        assertFalse(checker.isItemChecked(1));
    }

    @Test
    public void unsupportedVersionIsRefusedAndTheConfigStays() throws Exception {
        MainConfig current = factory(ConfigType.TIRAS_4, 4, 2);
        File file = new File(app.getCacheDir(), "OLD.XML");
        Files.write(file.toPath(), "<document ppkp=\"Tiras-4\" ver=\"7\"><zones/></document>".getBytes());
        parse(file);
        assertTrue(failure instanceof UnsupportedConfigVersionException);
        assertTrue(failure.getMessage().contains("7"));
        assertSame(current, app.getMainConfig());

        Files.write(file.toPath(), "<notes><note>milk</note></notes>".getBytes());
        parse(file);
        assertNotNull(failure);
        assertSame(current, app.getMainConfig());
    }

    @Test
    public void unknownModelsAndVersionsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> ConfigType.getConfigTypeByName("TIRAS_8"));
        assertThrows(UnsupportedConfigVersionException.class, () -> ConfigType.TIRAS_16.createConfig(16, 4));
    }

    @Test
    public void persistenceKeepsTheConfig() throws Exception {
        MainConfig config = factory(ConfigType.TIRAS_16, 16, 2);
        ((Tiras8Config) config).getZones()[0].setName("Gate");
        PersistenceHelper.saveConfig(app, config);
        await(() -> PersistenceHelper.readConfig(app) != null);
        MainConfig kept = PersistenceHelper.readConfig(app);
        assertEquals(ConfigType.TIRAS_16, kept.getConfigType());
        assertEquals("Gate", ((Tiras8Config) kept).getZones()[0].getName());

        PersistenceHelper.clearConfig(app);
        assertEquals(null, PersistenceHelper.readConfig(app));
    }
}

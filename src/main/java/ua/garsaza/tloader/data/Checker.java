/*
 * Holds one committed on/off flag per item of a CheckerType, such as zones, outs or users, in an
 * array sized by that type's count for a hardware and version. Edits can go through a separate
 * copy: getItemsChecked opens it, the caller changes that array, then confirmCopy commits it or
 * resetCopy drops it. setItemAsChecked and resetChecks write the committed array directly and do
 * not touch the copy. Indices are zero-based in code but shown one-based in the text built by
 * getCheckedString and toString.
 */
package ua.garsaza.tloader.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;

/**
 * Контейнер для відмічених елементів
 */
public class Checker implements Serializable {

    /**
     * The committed flags; index i is item i + 1 in the display strings.
     */
    private boolean[] checked;
    /**
     * The pending edit array, or null when no edit is open.
     */
    private boolean[] copy;

    private final CheckerType type;


    /**
     * Stays null after the count-only constructor unless setParentDevice is called, as getInstance
     * does.
     */
    private AbstractDevice parentDevice;

    /**
     * Вибір типу чекер, який буде поміщатися в контейнер
     */
    public enum CheckerType implements Serializable {

        /**
         * Зони
         */
        ZONES(R.string.cables) {
            public int getCount(int hardware, int version) {
                return TLoaderApplication.getInstance().getDeviceType().getConfigCount(hardware, version, MainConfig.Counts.ZONES);
            }
        },
        /**
         * виходи
         */
        OUTS(R.string.outs) {
            public int getCount(int hardware, int version) {
                return TLoaderApplication.getInstance().getDeviceType().getConfigCount(hardware, version, MainConfig.Counts.OUTS);
            }
        },
        /**
         * модулі
         */
        MODULES(R.string.m_out_8_r) {
            public int getCount(int hardware, int version) {
                return TLoaderApplication.getInstance().getDeviceType().getConfigCount(hardware, version, MainConfig.Counts.MODULES);
            }
        },
        /**
         * користувачі
         */
        USERS(R.string.users) {
            public int getCount(int hardware, int version) {
                return TLoaderApplication.getInstance().getDeviceType().getConfigCount(hardware, version, MainConfig.Counts.USERS);
            }
        },
        /**
         * скрипт
         */
        SCRIPTS(R.string.scripts) {
            public int getCount(int hardware, int version) {
                return TLoaderApplication.getInstance().getDeviceType().getConfigCount(hardware, version, MainConfig.Counts.SCRIPTS);
            }
        },
        /**
         * входи
         */
        ENTRANCE(R.string.inputs) {
            public int getCount(int hardware, int version) {
                return TLoaderApplication.getInstance().getDeviceType().getConfigCount(hardware, version, MainConfig.Counts.SCRIPTS_METHODS);
            }
        },
        /**
         * Невідомий тип
         */
        UNKNOWN(android.R.string.unknownName) {
            // UNKNOWN asks for no items, so a checker of this type gets an empty array.
            @Override
            public int getCount(int hardware, int version) {
                return 0;
            }
        };

        /**
         * A string resource id, returned by getDefaultTitleRes.
         */
        private final int title;

        CheckerType(int title) {
            this.title = title;
        }

        /**
         * Each constant asks the application's device type for its own MainConfig.Counts value at
         * the given hardware and version, and that count becomes the length of the flag array.
         */
        public abstract int getCount(int hardware, int version);
    }

    public Checker(CheckerType type, AbstractDevice device) {
        this.parentDevice = device;
        this.type = type;
        // This constructor sizes the array from the application-wide main config, not from the
        // device passed in.
        int version = TLoaderApplication.getInstance().getMainConfig().getVersionInt();
        int hardware = TLoaderApplication.getInstance().getMainConfig().getHardwareInt();
        checked = new boolean[type.getCount(hardware, version)];
    }

    public Checker(CheckerType type, AbstractModule module, AbstractDevice device) {
        this.parentDevice = device;
        this.type = type;
        // This constructor sizes the array from the module's own config instead of the main
        // config.
        int version = module.getConfig().getVersionInt();

        checked = new boolean[type.getCount(module.getConfig().getHardwareInt(), version)];
    }

    /**
     * count is used as given; a negative count throws NegativeArraySizeException.
     */
    public Checker(CheckerType type, int count) {
        this.type = type;
        checked = new boolean[count];
    }

    public static Checker getInstance(CheckerType type, AbstractDevice device) {
        // Sizes come from the device's module config, and the device is attached afterwards.
        int version = device.getModule().getConfig().getVersionInt();
        int hardware = device.getModule().getConfig().getHardwareInt();
        Checker checker = new Checker(type, type.getCount(hardware, version));
        checker.setParentDevice(device);
        return checker;
    }


    /**
     * For flags {true, false, true} it builds "1, 3, " and then trims the last ", " to give "1,
     * 3"; with nothing checked it returns "".
     */
    public String getCheckedString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                sb.append(i + 1).append(", ");
            }
        }
        if (sb.length() > 1)
            sb.delete(sb.length() - 2, sb.length());
        return sb.toString();
    }

    /**
     * Returns zero-based indices in ascending order, for example [0, 2] for flags {true, false,
     * true}.
     */
    public Integer[] getCheckedItems() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                list.add(i);
            }
        }
        return list.toArray(new Integer[list.size()]);
    }

    /**
     * A new checker of this type for device, with the same checks. The checks are read without
     * opening an edit copy on this checker.
     */
    public Checker copyFor(AbstractModule module, AbstractDevice device) {
        // The new array may have a different length; if it is shorter, copying a higher index
        // throws ArrayIndexOutOfBoundsException.
        Checker own = new Checker(type, module, device);
        for (Integer ch : getCheckedItems())
            own.setItemAsChecked(ch, true);
        return own;
    }

    public boolean[] getItemsChecked() {
        // The copy is made only once, so later calls return the same array with any edits already
        // made to it, until confirmCopy or resetCopy.
        if (copy == null) {
            copy = Arrays.copyOf(checked, checked.length);
        }
        return copy;
    }

    public void setItemsChecked(boolean[] items) {
        // Stores the array reference itself and leaves any open copy as it is.
        this.checked = items;
    }

    /**
     * Підтвердження змін вибірки
     */
    public void confirmCopy() {
        // Expects an open copy; if copy is null, checked becomes null. The copy is closed, so the
        // next getItemsChecked opens a new one from checked.
        setItemsChecked(copy);
        copy = null;
    }

    /**
     * Скинути зміни вибірки
     */
    public void resetCopy() {
        // Drops the pending edits; the committed flags stay unchanged.
        copy = null;
    }

    /**
     * index is zero-based. A value outside the array throws ArrayIndexOutOfBoundsException.
     */
    public boolean isItemChecked(int index) {
        return this.checked[index];
    }

    /**
     * Writes the committed array only; an open copy does not see this change, and a later
     * confirmCopy replaces it.
     */
    public void setItemAsChecked(int index, boolean b) {
        this.checked[index] = b;
    }

    public CheckerType getType() {
        return type;
    }

    /**
     * Clears the committed flags only; an open copy keeps its values.
     */
    public void resetChecks() {
        Arrays.fill(checked, false);
    }

    public AbstractDevice getParentDevice() {
        return parentDevice;
    }

    public void setParentDevice(AbstractDevice parentDevice) {
        this.parentDevice = parentDevice;
    }

    public int getDefaultTitleRes() {
        return type.title;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Checker type = ");
        sb.append(getType().name()).append("; ");
        sb.append("checked items = [");
        // Unlike getCheckedString, this uses "," with no space and keeps the last one: flags
        // {true, false, true} give "Checker type = ZONES; checked items = [1,3,]".
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                sb.append(i + 1).append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}

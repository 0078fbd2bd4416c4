/*
 * Defines the two supply voltages, each with a numeric id and display text, and looks one up by
 * that text.
 */
package ua.garsaza.tloader.data.tiras_basic

import java.io.Serializable

enum class Voltage(val id: Int, val value: String) : Serializable {
    V12(0, "12V"),
    V24(1, "24V");

    companion object {
        /**
         * Finds the constant whose [value] matches the given one.
         */
        @Throws(EnumConstantNotPresentException::class)
        fun findVoltageByValue(value: String): Voltage =
                values().firstOrNull { it.value == value } ?:
                throw EnumConstantNotPresentException(Voltage::class.java, value)
    }
}

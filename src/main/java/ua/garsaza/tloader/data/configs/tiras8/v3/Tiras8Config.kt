/*
 * Reports config version 3 and inherits everything else from the base Tiras8 config.
 */
package ua.garsaza.tloader.data.configs.tiras8.v3

import ua.garsaza.tloader.exceptions.SavingException

class Tiras8Config
@Throws(SavingException::class)
constructor() : ua.garsaza.tloader.data.configs.tiras8.Tiras8Config() {
    override fun getVersionInt(): Int {
        return 3
    }
}

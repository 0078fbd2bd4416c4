/*
 * Reports config version 3 and inherits everything else from the base Tiras4 config.
 */
package ua.garsaza.tloader.data.configs.tiras4.v3

import ua.garsaza.tloader.exceptions.SavingException

class Tiras4Config
@Throws(SavingException::class)
constructor() : ua.garsaza.tloader.data.configs.tiras4.Tiras4Config() {
    override fun getVersionInt(): Int {
        return 3
    }
}

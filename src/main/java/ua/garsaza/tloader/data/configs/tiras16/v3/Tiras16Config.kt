/*
 * Reports config version 3 and inherits everything else from the base Tiras16 config.
 */
package ua.garsaza.tloader.data.configs.tiras16.v3

import ua.garsaza.tloader.exceptions.SavingException

class Tiras16Config
@Throws(SavingException::class)
constructor() : ua.garsaza.tloader.data.configs.tiras16.Tiras16Config() {
    override fun getVersionInt(): Int {
        return 3
    }
}

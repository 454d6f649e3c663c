package com.fenranex.indiandating.views.user.settings

import androidx.appcompat.widget.SwitchCompat

/**
 * One row of a [SettingsAdapter] list. [checked] is the state of a check or switch row; a switch
 * row's [switchCompat] is the switch it is bound to, null until it is shown.
 */
class SettingsItem(val type: Type, val id: Int, val title: String, val subtitle: String?, var checked: Boolean, val anyObject: Any?) {

    constructor(type: Type, id: Int, title: String) : this(type, id, title, null, false, null)

    constructor(type: Type, id: Int, title: String, checked: Boolean, anyObject: Any) : this(type, id, title, null, checked, anyObject)

    constructor(type: Type, title: String) : this(type, 0, title, null, false, null)

    constructor(type: Type, id: Int, title: String, subtitle: String) : this(type, id, title, subtitle, false, null)

    constructor(type: Type, id: Int, title: String, subtitle: String?, checked: Boolean) : this(type, id, title, subtitle, checked, null)

    var switchCompat: SwitchCompat? = null

    enum class Type {
        CATEGORY, OPTION_SUB_MENU, OPTION_CHECK, OPTION_SWITCH
    }
}

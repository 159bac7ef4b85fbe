package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo

/** Zone settings a host may offer for some zone types only; the names are the host's. */
enum class ZoneProperty {
    awayBypass;

    companion object {
        /** Whether the host's zone capability lists [property] for zones of [zoneType]. */
        fun supportProperty(cap: ZoneCapInfo?, zoneType: String?, property: ZoneProperty): Boolean =
            cap?.supportProperties?.get(zoneType)?.contains(property.name) == true
    }
}

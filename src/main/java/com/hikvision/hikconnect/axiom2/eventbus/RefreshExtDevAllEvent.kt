package com.hikvision.hikconnect.axiom2.eventbus

/** Posted when the state of the host's devices may have changed; their pages read it again. */
class RefreshExtDevAllEvent

/*
 * Parses an update-server reply into CheckUpdateEntity with Simple XML's Persister. It checks the
 * fields read, the toString format, and that a missing element aborts parsing.
 */
package com.hikvision.hikconnect.localmgt.about

import com.hikvision.hikconnect.localmgt.about.update.entity.CheckUpdateEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.simpleframework.xml.core.Persister

class CheckUpdateEntityTest {
    /**
     * md5 is spliced into AppInfo so one template serves both tests; the unknown Extra element
     * must not break parsing.
     */
    private fun xml(md5: String) = """
        <Body><Status>200</Status><Extra>ignored</Extra><Params><AppInfo>
        <PackageName>com.example.app</PackageName><VersionCode>42</VersionCode><VersionName>4.2.0</VersionName>
        <Address>http://127.0.0.1:8080/app.apk</Address><UpdateInfo>Fixes</UpdateInfo>$md5
        </AppInfo></Params></Body>"""

    @Test
    fun readsTheUpdateServersXml() {
        val entity = Persister().read(CheckUpdateEntity::class.java, xml("<PlugfileMD5>abc</PlugfileMD5>"))
        assertEquals("http://127.0.0.1:8080/app.apk", entity.appInfo.address)
        // UpdateInfo and PlugfileMD5 are read but left out of toString.
        assertEquals("Status=200, PackageName=com.example.app, VersionCode=42, VersionName=4.2.0, " +
            "Address=http://127.0.0.1:8080/app.apk", entity.toString())
    }

    @Test(expected = Exception::class)
    fun aMissingElementFails() {
        // Without PlugfileMD5 the read must throw, so that element is required.
        Persister().read(CheckUpdateEntity::class.java, xml(""))
    }
}

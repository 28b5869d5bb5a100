/*
 * A JUnit ExternalResource that runs one StandInServer for a whole test class. It publishes the
 * server's origin in the pe.backend system property, and afterwards it stops the server and clears
 * the property.
 */
package stubserver

import java.nio.file.Files
import java.nio.file.Paths
import org.junit.rules.ExternalResource

/** The backend stand-in for one test class: started before it with `pe.backend` pointing at it, stopped after. */
class StandInRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer(0, Paths.get("stubs/server"), Files.createTempDirectory("stand-in")).start()
        System.setProperty("pe.backend", server.origin())
    }

    override fun after() {
        server.stop()
        System.clearProperty("pe.backend")
    }
}

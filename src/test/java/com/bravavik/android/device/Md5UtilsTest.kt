/*
 * Plain JUnit tests that every Md5Utils entry point gives the same lowercase hex digest for abc,
 * whether the input is a file, a stream, bytes or a string, and that missing input gives null
 * instead of throwing.
 */
package com.bravavik.android.device

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class Md5UtilsTest {
    private val abc = "900150983cd24fb0d6963f7d28e17f72"

    @Test
    fun everyFormGivesTheSameDigest() {
        val file = File.createTempFile("md5", ".txt").apply { writeText("abc"); deleteOnExit() }
        assertEquals(
            List(5) { abc },
            listOf(
                Md5Utils.fileMd5(file), Md5Utils.streamMd5("abc".byteInputStream()), Md5Utils.bytesMd5("abc".toByteArray()),
                Md5Utils.stringMd5("abc"), Md5Utils.md5Hex("abc"),
            )
        )
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Hex(""))
    }

    @Test
    fun hexAndMissingInput() {
        // toHex writes two lowercase digits per byte, including a leading zero: 0x0A becomes 0a,
        // -1 becomes ff and 0 becomes 00.
        assertEquals("0aff00", Md5Utils.toHex(byteArrayOf(0x0A, -1, 0)))
        assertNull(Md5Utils.fileMd5(File("/nonexistent/file")))
        assertNull(Md5Utils.streamMd5(null))
    }
}

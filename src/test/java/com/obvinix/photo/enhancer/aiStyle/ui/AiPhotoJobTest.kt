/*
 * Runs template "40" from For You through runTemplate, with the picker's photo guide. It then
 * checks SaveActivity's intent: the source path is the fixture photo, the output file is not
 * empty, the handler type is AI photo, and the server has 2 uses left for the mark.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.EnhanceType

/** A free AI Style template's picker with a face photo runs the AI photo task on the stand-in to the result. Unpaid. */
class AiPhotoJobTest : AiStyleTemplateJob() {
    @Test
    fun aFreeTemplatesFacePhotoRunsTheAiPhotoTaskAndOpensTheResult() {
        val (save, mark) = runTemplate("40", guide = true)
        assertEquals(photo.path, save.getStringExtra("oldImagePath"))
        assertTrue(File(save.getStringExtra("newImagePath")!!).length() > 0)
        assertEquals(EnhanceType.AIPhoto, save.getSerializableExtra("handlertype"))
        // The stand-in counted the task against the tourist's AI style uses.
        assertEquals(2, uses(mark))
    }
}

package com.obvinix.photo.enhancer.aiStyle.ui

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.EnhanceType

/** A free art-style (fun_type 3) template's picker with a photo runs the sd-styleV2 task on the stand-in to the result. Unpaid. */
class ArtStyleJobTest : AiStyleTemplateJob() {
    @Test
    fun aFreeArtStyleTemplatesPhotoRunsTheStyleTaskAndOpensTheResult() {
        // The picker shows no photo guide for the art-style type.
        val (save, mark) = runTemplate("41", guide = false)
        assertTrue(File(save.getStringExtra("newImagePath")!!).length() > 0)
        assertEquals(EnhanceType.SD, save.getSerializableExtra("handlertype"))
        // The stand-in counted the task against the tourist's AI style uses.
        assertEquals(2, uses(mark))
    }
}

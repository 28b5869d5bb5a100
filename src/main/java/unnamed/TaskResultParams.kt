/*
 * Holds a task result: a cancelled flag, output path and URL, progress, and error message.
 */
package unnamed

/**
 * 任务结果
 */
class TaskResultParams : BaseModel2() {

    var cancelled: Boolean = false

    var outputPath: String? = null
    var outputUrl: String? = null

    var progress: Int? = null
    var errorMessage: String? = null
}

/*
 * Wraps a response code, message and TaskData, and exposes only the data. TaskData in turn exposes
 * its wait-info URLs, progress and status.
 */
package com.obvinix.photo.chain.task

class TaskResponse {
    private var code: String? = null
    private var data: TaskData? = null
    private var msg: String? = null

    fun getData(): TaskData? {
        return data
    }

    class TaskData {
        private var info: List<WaitInfo>? = null
        private var thumbnail: String? = null
        private var status: Int? = 0
        /**
         * progress copies the initial value of status, 0, when the object is built. Later changes
         * to status do not update it.
         */
        private var progress: Int? = status

        fun getInfo(): List<WaitInfo>? {
            return info
        }

        fun getProgress(): Int? {
            return progress
        }

        fun getStatus(): Int? {
            return status
        }

        class WaitInfo {
            private var url: String? = null

            fun getUrl(): String? {
                return url
            }
        }
    }
}

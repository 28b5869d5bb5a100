/*
 * Holds an immutable jodId and optional BaseModel, plus a mutable success flag, result path and
 * message, a retry count starting at 0, and a nullable start time.
 */
package unnamed

import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel

data class AiComPollModel constructor(
    val model: BaseModel? = null,
    val jodId: String,
    var succeed: Boolean = false,
    var resultPath: String? = null,
    var resultMsg: String? = null,
    // 保存Model的基本参数
    var seedModel: SaveSeedModel? = null,
    var retry: Int = 0,
    var startTime: Long? = null,
    var resultActivity: Boolean = true,
) {
    /**
     * The labels printed for succeed and resultActivity are isSucceed and isResultActivity.
     */
    override fun toString(): String {
        return "AIComFPollModel(model=$model, jodId=$jodId, isSucceed=$succeed, resultPath=$resultPath, resultMsg=$resultMsg, seedModel=$seedModel, retry=$retry, startTime=$startTime, isResultActivity=$resultActivity)"
    }

}

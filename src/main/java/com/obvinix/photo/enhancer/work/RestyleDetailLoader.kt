/*
 * Reads the stored AI video work for the job id, takes sid from its detail JSON, then opens the
 * restyle page on the main thread.
 */
package com.obvinix.photo.enhancer.work

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.gson

/** 从数据库读取风格编辑详情所需的 sid，在主线程跳转详情页 */
suspend fun restyleDetailLoader(
    activity: FragmentActivity,
    data: HistoryData,
    fragment: WorksFragment
) {
    // A null jobId throws here before any lookup.
    val aiVideoDetail =
        RepairDataBase.getDatabase(activity).aiVideoWorkDao().getByJobId(data.jobId!!)
    // No row or an empty detail leaves sid null, yet the page still opens.
    val sid = aiVideoDetail?.detail?.takeIf { it.isNotEmpty() }?.let {
        gson.fromJson<AiVideoMaterialDetailData>(it, RestyleMaterialTypeToken().type).sid
    }
    withContext(Dispatchers.Main) {
        restyleDetailLauncher(fragment, activity, data, sid)
    }
}

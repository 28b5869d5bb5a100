package com.obvinix.photo.enhancer.work

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.google.gson.reflect.TypeToken

/** 故事生成详情 JSON 中 AiVideoMaterialDetailData 的泛型 Token */
class StoryMaterialTypeToken : TypeToken<AiVideoMaterialDetailData>()

package com.obvinix.photo.enhancer.work

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.google.gson.reflect.TypeToken

/** 风格编辑详情 JSON 中 AiVideoMaterialDetailData 的泛型 Token */
class RestyleMaterialTypeToken : TypeToken<AiVideoMaterialDetailData>()

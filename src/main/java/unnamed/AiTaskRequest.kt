package unnamed

/** The task model under the name ParamUtils' request builders give it. */
typealias AiTaskRequest = BaseModel2

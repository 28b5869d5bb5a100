package unnamed

/** One Q&A entry: [expanded] is the row's open state, toggled by the adapter. */
class Question(val title: String, val content: String, var expanded: Boolean?)

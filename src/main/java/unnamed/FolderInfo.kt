package unnamed

/** One folder row of the picker: its name, how many items it holds and the path of its cover. */
data class FolderInfo(val name: String, val count: Int, val cover: String)

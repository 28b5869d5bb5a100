/*
 * Two tournament actions, each carrying a lowercase snake_case string key.
 */
package unnamed

enum class TournamentAction(val key: String) {
    ContextChoose("context_choose"),

    JoinTournament("join_tournament"),
}

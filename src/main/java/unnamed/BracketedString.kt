/*
 * Wraps a string whose text form is enclosed in angle brackets.
 */
package unnamed

class BracketedString(val value: String) {
    override fun toString(): String {
        return "<$value>"
    }
}

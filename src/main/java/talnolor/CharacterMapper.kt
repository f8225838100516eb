/*
 * Function object that maps a character by delegating to ApiClient.fromChar.
 */
package talnolor

object CharacterMapper : (Char) -> Any {
    override fun invoke(p: Char): Any = ApiClient.fromChar(p)
}

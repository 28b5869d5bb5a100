/*
 * Marker interface combining BaseContract and MixinContract, adding no members.
 */
package unnamed;

@Deprecated
public interface DeprecatedAiVideoWorkContract extends BaseContract, MixinContract {
}

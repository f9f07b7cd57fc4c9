/*
 * Holds one ConfigTypes.Primary and one ConfigTypes.Secondary value as a mutable public pair.
 */
package unnamed;

public class ConfigPair {
   public ConfigTypes.Primary first;
   public ConfigTypes.Secondary second;

   public ConfigPair(ConfigTypes.Primary first, ConfigTypes.Secondary second) {
      this.first = first;
      this.second = second;
   }
}

/*
 * Holds five fixed tables of integer attribute identifiers as public static arrays; layoutAttrs is
 * set where it is declared and the other four in the static initializer, which runs once when the
 * class loads.
 */
package attrs;

public abstract class ResourceAttrs
{
  public static final int[] layoutAttrs = { 16843173, 16843551, 16844359, 2130968621, 2130969137 };
  public static final int[] dividerAttrs;
  public static final int[] listAttrs;
  public static final int[] textAttrs;
  public static final int[] iconAttrs;

  static
  {
    dividerAttrs = new int[] { 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043 };
    listAttrs = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969035, 2130969044, 2130969045, 2130969046, 2130969719 };
    textAttrs = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    iconAttrs = new int[] { 16843173, 16844052 };
  }
}
